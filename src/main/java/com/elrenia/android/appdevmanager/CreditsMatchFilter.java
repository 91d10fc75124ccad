/*
 * Tells Linkify to keep every match its pattern finds on the credits screen.
 */
package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

/**
 * Linkify match filter that accepts every match.
 */
final class CreditsMatchFilter implements Linkify.MatchFilter
{

	final CreditsAttributionsActivity creditsActivity;

	CreditsMatchFilter(CreditsAttributionsActivity creditsActivity)
	{
		this.creditsActivity = creditsActivity;
	}

	@Override
	public boolean acceptMatch(CharSequence arg0, int arg1, int arg2)
	{
		// Always true, whatever the text or offsets, so nothing is dropped.
		return true;
	}
}
