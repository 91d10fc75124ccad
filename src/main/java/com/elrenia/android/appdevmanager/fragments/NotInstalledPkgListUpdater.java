/*
 * Stores the first argument as the fragment's package adapter. It then either shows the list with
 * that adapter when it has entries, or hides the list and shows the fragment's empty view when it
 * has none.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.view.View;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;
import com.elrenia.android.appdevmanager.interfaces.PackageListHost;

final class NotInstalledPkgListUpdater implements PackageListHost {

	NotInstalledPkgListUpdater(NotInstalledPkgListFragment fragment) {
		this.fragment = fragment;
	}
	final NotInstalledPkgListFragment fragment;
	
	@Override
	public final void invoke(Object... parameters) {
		fragment.listAdapter = (PkgExpandableListAdapter)parameters[0];

		// An empty adapter is never attached; the list is hidden instead. With a null listView
		// nothing changes except the stored adapter, and emptyView is used without a null check.
		if(fragment.listView != null && !fragment.listAdapter.isEmpty()) {
			fragment.listView.setAdapter(fragment.listAdapter);
			fragment.listView.setGroupIndicator(null);
			fragment.listView.setChildIndicator(null);
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.GONE);
		} else if(fragment.listView != null) {
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
