package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Linkify transform filter that points the matched link at the Crouton
 * project page.
 */
final class CreditsCroutonLinkTransform implements Linkify.TransformFilter
{

	final CreditsAttributionsActivity creditsActivity;

	CreditsCroutonLinkTransform(CreditsAttributionsActivity creditsActivity)
	{
		this.creditsActivity = creditsActivity;
	}

	@Override
	public String transformUrl(Matcher match, String url)
	{
		// Ignores the match and always returns the Crouton project address on GitHub.
		return "github.com/keyboardsurfer/Crouton";
	}
}
