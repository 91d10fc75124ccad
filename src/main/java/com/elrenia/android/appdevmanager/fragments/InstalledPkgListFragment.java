/*
 * Supplies the INSTALLED page's package list. onCreateView inflates a layout whose root is itself
 * the PkgExpandableListView and keeps it in a field. Each onResume hands the hosting
 * WidgetConfigurationActivity a new InstalledPkgListUpdater bound to this fragment.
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
 * The INSTALLED page: the packages on the device, to star.
 */
public class InstalledPkgListFragment extends SherlockFragment {

	PkgExpandableListView listView;

	PkgExpandableListAdapter listAdapter;

	public static SherlockFragment newInstance() {
		return new InstalledPkgListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast holds only while the layout's root is the PkgExpandableListView. attachToRoot
		// is false because the fragment manager adds the returned view to container.
		listView = (PkgExpandableListView) inflater.inflate(R.layout.fragment_installed_pkglist, container, false);
		return listView;
	}

	@Override
	public void onResume() {
		// A new updater is attached on every resume, not once. The cast fails if the fragment is
		// hosted by any activity other than WidgetConfigurationActivity.
		super.onResume();
		((WidgetConfigurationActivity)getSherlockActivity()).attachPackageListHost(new InstalledPkgListUpdater(this));
	}
}
