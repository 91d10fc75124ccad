/*
 * Supplies the NOT INSTALLED page. onCreateView keeps the page's list and its empty text view in
 * package-private fields. Each onResume registers a new NotInstalledPkgListUpdater for this
 * fragment with the hosting WidgetConfigurationActivity, and the cast fails under any other host.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.elrenia.android.appdevmanager.PkgExpandableListView;
import com.elrenia.android.appdevmanager.R;
import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;
import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

/**
 * The NOT INSTALLED page: saved packages that are missing from the device, or its empty view.
 */
public class NotInstalledPkgListFragment extends SherlockFragment {

	PkgExpandableListView listView;

	PkgExpandableListAdapter listAdapter;

	/**
	 * The text view shown in place of the list when no saved package is missing. It is held beside
	 * listView so code in this package that is given the fragment can switch between the two.
	 */
	View emptyView;

	public static SherlockFragment newInstance() {
		return new NotInstalledPkgListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the INSTALLED page, the root here is a container holding both the list and the
		// empty view, so each is looked up by id.
		View result = inflater.inflate(R.layout.fragment_notinstalled_pkglist, container, false);
		listView = (PkgExpandableListView) result.findViewById(R.id.notInstalledExpandableListView);
		emptyView = result.findViewById(R.id.notInstalledEmptyTextView);
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		((WidgetConfigurationActivity)getSherlockActivity()).attachMissingListHost(new NotInstalledPkgListUpdater(this));
	}
}
