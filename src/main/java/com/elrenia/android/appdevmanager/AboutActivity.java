/*
 * Builds the About screen. Three fixed words in the about text become links through Linkify: all
 * three share one match filter, and each has its own link transform that supplies its address. The
 * Credits button gets a click listener bound to this activity.
 */
package com.elrenia.android.appdevmanager;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.regex.Pattern;

/**
 * About screen: a short text linking the website, Twitter and SoundCloud, and a Credits button.
 */
public class AboutActivity extends SherlockActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView aboutTextView = (TextView) findViewById(R.id.aboutTextView);
		AboutMatchFilter matchFilter = new AboutMatchFilter(this);
		Linkify.addLinks(aboutTextView, Pattern.compile("website"), "http://", matchFilter,
				new AboutWebsiteLinkTransform(this));
		Linkify.addLinks(aboutTextView, Pattern.compile("Twitter"), "http://", matchFilter,
				new AboutTwitterLinkTransform(this));
		Linkify.addLinks(aboutTextView, Pattern.compile("SoundCloud"), "http://", matchFilter,
				new AboutSoundcloudLinkTransform(this));

		findViewById(R.id.creditsButton).setOnClickListener(new AboutCreditsClickListener(this));
	}
}
