/*
 * Tells Linkify to keep every match that its pattern finds.
 */
package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

/**
 * Linkify match filter that accepts every match.
 */
final class AboutMatchFilter implements Linkify.MatchFilter
{

	final AboutActivity aboutActivity;

	AboutMatchFilter(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}

	@Override
	public boolean acceptMatch(CharSequence arg0, int arg1, int arg2)
	{
		// Ignores the text and the offsets, so no match is ever filtered out.
		return true;
	}
}
