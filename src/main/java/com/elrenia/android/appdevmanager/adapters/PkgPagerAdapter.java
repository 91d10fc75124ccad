/*
 * Supplies a two-page pager with a new list fragment for each position and keeps per-page titles
 * that callers rewrite through updateTitle. The page count comes from the fixed page names.
 * getItem builds the installed-list fragment for position 0 and the not-installed one for 1, and
 * falls back to installed for any other position. Titles start as the lowercase names until
 * updateTitle replaces a page's entry.
 */
package com.elrenia.android.appdevmanager.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.elrenia.android.appdevmanager.fragments.InstalledPkgListFragment;
import com.elrenia.android.appdevmanager.fragments.NotInstalledPkgListFragment;

/**
 * Pager adapter for the installed and not installed package lists
 * 
 */

public final class PkgPagerAdapter extends FragmentPagerAdapter {

	@SuppressWarnings("unused")
	private final FragmentManager fragmentManager;
	private static final String[] pageNames = { "installed", "not installed" };
	/**
	 * Kept apart from the static pageNames, so rewriting a title never alters the base name that
	 * later titles are built from.
	 */
	private String[] pageTitles = {"installed", "not installed"};
	@SuppressWarnings("unused")
	private int currentPosition = 0;
	@SuppressWarnings("unused")
	private FragmentTransaction currentTransaction = null;
	private SherlockFragment currentFragment = null;
	private Context context;

	public PkgPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		fragmentManager = fm;
	}

    /**
     * pageIndex must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void updateTitle(int pageIndex, int shownCount, int packageCount, int starredCount) {
		// With shownCount 5, packageCount 5 and starredCount 2 the title is "INSTALLED~5~2"; with
		// packageCount 7 it is "INSTALLED~5 of 7~2".
		if (shownCount == packageCount) {
			pageTitles[pageIndex] = 
					pageNames[pageIndex].toUpperCase() + "~" 
							+ shownCount + "~" + starredCount;
		} else {
			pageTitles[pageIndex] = 
					pageNames[pageIndex].toUpperCase() + "~" 
							+ shownCount + " of " 
							+ packageCount + "~" + starredCount;
		}
	}

	@Override
	public int getCount() {
		return pageNames.length;
	}

	@Override
	public Fragment getItem(int position) {
		currentPosition = position;
		// Placeholder only: every switch branch replaces it.
		SherlockFragment fragment = new SherlockFragment();
		switch (position) {
		case 0:
			fragment = InstalledPkgListFragment.newInstance();
			break;
		case 1:
			fragment = NotInstalledPkgListFragment.newInstance();
			break;
		default:
			fragment = InstalledPkgListFragment.newInstance();
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any non-negative position inside the two titles; position 3 reads title
		// 1.
		return pageTitles[position % pageTitles.length];
	}
}
