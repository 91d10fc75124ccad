package com.elrenia.android.appdevmanager.adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.Map;

/**
 * Listens for clicks on the checkbox in a child's group
 * 
 */
final class ChildCheckClickListener implements View.OnClickListener {
	final PkgExpandableListAdapter adapter;
	private final ExpandableListView listView;

	ChildCheckClickListener(PkgExpandableListAdapter adapter, ExpandableListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	/**
	 * This method is invoked when a child check box is clicked. The passed data
	 * is packed and the data populated into the child map that corresponds to
	 * the line item
	 */
	@Override
	public final void onClick(View v) {
		// Both positions come from one packed position; a click outside a child row would give
		// child position -1.
		int groupPosition = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(listView
				.getPositionForView(v)));
		int childPosition = ExpandableListView.getPackedPositionChild(listView.getExpandableListPosition(listView
				.getPositionForView(v)));

		// the child checkbox value
		Map<String, String> childData = ((Map<String, String>) adapter.getChild(groupPosition,
				childPosition));

		// the package checkbox value, and the group data
		Map<String, String> groupData = ((Map<String, String>) adapter.getGroup(groupPosition));
		String pkgStatus = groupData.get("pkgStatus");
		Bundle data = new Bundle();
		data.putString("pkgName", pkgStatus);

		// act on the checkbox value we received
		if (((CheckBox) v).isChecked()) {
			// Checking a child also marks its group as included, so the group checkbox shows
			// checked after the refresh.
			groupData.put("includeInDevAppList", "true");
			childData.put("shouldKillSrvcs", "true");
			// let the fragment know to persist the data
			adapter.childCheckListener.onPackageChanged(data);
		}
		// otherwise
		else {
			childData.put("shouldKillSrvcs", "false");
			// Unchecking a child leaves the group included and notifies includeListener, not
			// excludeListener.
			adapter.includeListener.onPackageChanged(data);
		}

		// notify the base adapter that something changed
		adapter.notifyDataSetChanged();
	}
}
