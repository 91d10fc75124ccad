package com.elrenia.android.appdevmanager.interfaces;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

/**
 * The screen's view of a list or tab host: each call hands its values, in order, to the
 * callback's invoke.
 */
public interface PackageListHost extends com.elrenia.android.appdevmanager.callbacks.PackageListHost {
	/**
	 * Each method hands its arguments to invoke unchanged and in the order written.
	 */
	default void setAdapter(PkgExpandableListAdapter adapter) {
		invoke(adapter);
	}

	default void setCounts(Object[] counts) {
		invoke(counts);
	}

	/**
	 * Argument order is the contract with the callback: page, shown, total, starred. Swapping two
	 * changes what the callback reads.
	 */
	default void updateStatus(int pageIndex, int shownCount, int packageCount, int starredCount) {
		invoke(pageIndex, shownCount, packageCount, starredCount);
	}
}
