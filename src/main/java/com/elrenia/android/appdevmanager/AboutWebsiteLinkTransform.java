package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Linkify transform filter that points the matched link at the website.
 */
final class AboutWebsiteLinkTransform implements Linkify.TransformFilter
{
	
	final AboutActivity aboutActivity;
	
	AboutWebsiteLinkTransform(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}

	@Override
	public String transformUrl(Matcher match, String url)
	{
		// Ignores the match and always returns the same site address.
		return "www.example-studio.example";
	}
}
