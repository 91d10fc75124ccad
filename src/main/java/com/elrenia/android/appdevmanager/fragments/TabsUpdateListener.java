package com.elrenia.android.appdevmanager.fragments;

import com.elrenia.android.appdevmanager.interfaces.PackageListHost;

final class TabsUpdateListener implements PackageListHost {

	TabsUpdateListener(PkgSelectionViewPagerFragment fragment) {
		this.fragment = fragment;
	}
	final PkgSelectionViewPagerFragment fragment;

	@Override
	public final void invoke(final Object... args) {
		// Expects four Integers: the installed and not-installed counts, then their totals; any
		// other type throws ClassCastException.
		final int installedCount = (Integer)args[0],
				notInstalledCount = (Integer)args[1],
				installedTotal = (Integer)args[2],
				notInstalledTotal = (Integer)args[3];
		fragment.adapter.updateTitle(installedCount, notInstalledCount, installedTotal, notInstalledTotal);
		// Tabs are rebuilt so the new titles appear.
		fragment.tabIndicator.populateTabs();
	}
}
