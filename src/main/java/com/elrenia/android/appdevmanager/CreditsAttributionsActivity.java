package com.elrenia.android.appdevmanager;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.regex.Pattern;

/**
 * Credits for the libraries the app uses: each name links to its project page and each licence
 * button opens the licence viewer with that project's code.
 */
public class CreditsAttributionsActivity extends SherlockActivity
{
	LinearLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		contentLayout = (LinearLayout) findViewById(R.id.creditsContentLayout);

		TextView creditsTextView = (TextView) findViewById(R.id.creditsTextView);
		CreditsMatchFilter matchFilter = new CreditsMatchFilter(this);
		Linkify.addLinks(creditsTextView, Pattern.compile("ActionBarSherlock"), "https://",
				matchFilter, new ActionBarSherlockLinkFilter(this));
		Linkify.addLinks(creditsTextView, Pattern.compile("ViewPagerIndicator"), "https://",
				matchFilter, new ViewPagerIndicatorLinkFilter(this));
		Linkify.addLinks(creditsTextView, Pattern.compile("Crouton"), "https://",
				matchFilter, new CreditsCroutonLinkTransform(this));

		// The codes index the project names that LicenseFileViewActivity shows.
		findViewById(R.id.actionBarSherlockLicenseButton).setOnClickListener(
				new LicenseFileClickListener(this, 0));
		findViewById(R.id.viewPagerIndicatorLicenseButton).setOnClickListener(
				new LicenseFileClickListener(this, 1));
		// Code 2 must stay the index of "Crouton" in license_project_names. The licence viewer
		// test opens code 2 and expects that name.
		findViewById(R.id.croutonLicenseButton).setOnClickListener(
				new LicenseFileClickListener(this, 2));

		// Posted, not run here, so the centering runs later on the main thread, after onCreate has
		// returned and the content view is in place.
		contentLayout.post(new CreditsLayoutCenterRunnable(this));
	}
}
