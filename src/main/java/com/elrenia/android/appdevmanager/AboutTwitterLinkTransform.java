package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Linkify transform filter that points the matched link at the Twitter
 * profile.
 */
final class AboutTwitterLinkTransform implements Linkify.TransformFilter
{

	final AboutActivity aboutActivity;

	AboutTwitterLinkTransform(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}

	@Override
	public String transformUrl(Matcher match, String url)
	{
		// Ignores the match and always returns the same profile address.
		return "www.twitter.com/example_studio";
	}
}
