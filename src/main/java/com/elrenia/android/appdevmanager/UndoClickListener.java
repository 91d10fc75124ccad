package com.elrenia.android.appdevmanager;

import android.view.View;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

/**
 * Restores the package flags and refreshes the installed list when clicked
 * 
 */
final class UndoClickListener implements View.OnClickListener {
	final WidgetConfigurationActivity activity;
	private PkgExpandableListAdapter adapter;
	private int pageIndex;
	private boolean consumed;

	public UndoClickListener(WidgetConfigurationActivity activity, PkgExpandableListAdapter adapter,
			int pageIndex) {
		this.activity = activity;
		this.consumed = false;
		this.adapter = adapter;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onClick(View view) {
		// Acts only once the selected index equals the listener's page index and both are 0, so a
		// listener built for another page does nothing except the undo popup reset below.
		if (!consumed && activity.selectedIndex == pageIndex && activity.selectedIndex == 0) {
			activity.packageFlags.clear();
			// Clearing before putAll leaves the flags an exact copy of the undo flags, with
			// no stale keys carried over.
			activity.packageFlags.putAll(activity.undoFlags);
			// With no filter, the list is rebuilt from the restored flags. With a filter, the
			// shown adapter is switched in place: excludeAll if the last bulk action starred,
			// includeAll if it unstarred.
			if (!activity.filterActive) {
				activity.loadInstalledPackages();
			} else {
				PkgExpandableListView pkgExpandableListView = (PkgExpandableListView) activity
						.findViewById(R.id.pkgExpandableListView);
				PkgExpandableListAdapter pkgExpandableListAdapter = (PkgExpandableListAdapter) pkgExpandableListView
						.getExpandableListAdapter();
				if (activity.lastBulkStarred) {
					pkgExpandableListAdapter.excludeAll();
				} else {
					pkgExpandableListAdapter.includeAll();
				}
			}
		}
		// The undo popup reset runs on every click, even when the guard above skipped the
		// restore.
		if (activity.undoCrouton != null){
			activity.undoCrouton.hide();
			// Hide first, then release. The star-all test expects undoCrouton to be null after
			// undo.
			activity.releaseUndoCrouton();
		}
	}
}
