package com.elrenia.android.appdevmanager.fragments;

import com.elrenia.android.appdevmanager.interfaces.PackageListHost;

final class TabsUpdateListener implements PackageListHost {

	TabsUpdateListener(PkgSelectionViewPagerFragment fragment) {
		this.fragment = fragment;
	}
	final PkgSelectionViewPagerFragment fragment;

	@Override
	public final void invoke(final Object... args) {
		// Expects four Integers: the page index, the shown and total package counts, then the
		// starred count; any other type throws ClassCastException.
		final int pageIndex = (Integer)args[0],
				shownCount = (Integer)args[1],
				packageCount = (Integer)args[2],
				starredCount = (Integer)args[3];
		fragment.adapter.updateTitle(pageIndex, shownCount, packageCount, starredCount);
		// Tabs are rebuilt so the new titles appear.
		fragment.tabIndicator.populateTabs();
	}
}
