package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Linkify transform filter that points the matched link at the SoundCloud
 * page.
 */
final class AboutSoundcloudLinkTransform implements Linkify.TransformFilter
{

	final AboutActivity aboutActivity;

	AboutSoundcloudLinkTransform(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}

	@Override
	public String transformUrl(Matcher match, String url)
	{
		// Ignores the match and always returns the same page address.
		return "www.soundcloud.com/example_artist";
	}
}
