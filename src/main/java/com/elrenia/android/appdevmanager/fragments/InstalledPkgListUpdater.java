/*
 * Takes a package adapter from the first argument and stores it on the fragment. If the fragment's
 * expandable list exists, the adapter is attached to it and both group and child indicators are
 * removed.
 */
package com.elrenia.android.appdevmanager.fragments;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;
import com.elrenia.android.appdevmanager.interfaces.PackageListHost;

final class InstalledPkgListUpdater implements PackageListHost {

	InstalledPkgListUpdater(InstalledPkgListFragment fragment) {
		this.fragment = fragment;
	}

	final InstalledPkgListFragment fragment;

	@Override
	public final void invoke(Object... parameters) {
		fragment.listAdapter = (PkgExpandableListAdapter)parameters[0];

		// The adapter stays on the fragment even when no list view exists yet, so an empty list is
		// still attached.
		if(fragment.listView != null ) {
			fragment.listView.setAdapter(fragment.listAdapter);
			fragment.listView.setGroupIndicator(null);
			fragment.listView.setChildIndicator(null);
		}	
	}
}
