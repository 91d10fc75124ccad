package com.elrenia.android.appdevmanager.adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.Map;

/**
 * Listens for clicks on the checkbox in a group
 * 
 */
final class GroupCheckClickListener implements View.OnClickListener {
	final PkgExpandableListAdapter adapter;
	private final ExpandableListView listView;

	GroupCheckClickListener(PkgExpandableListAdapter adapter, ExpandableListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	/**
	 * This method is invoked when the group check box is clicked. The method
	 * determines the component that was checked (group number), and stores the
	 * passed data as the group data stipulates
	 */
	@Override
	public final void onClick(View v) {
		// The group is resolved at click time, so a reused row acts on the group it shows now.
		int groupPosition = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(listView
				.getPositionForView(v)));

		// the package checkbox value, and the group data
		Map<String, String> groupData = ((Map<String, String>) adapter.getGroup(groupPosition));
		// The package status value is sent to the listeners under the key "pkgName".
		String pkgStatus = groupData.get("pkgStatus");
		Bundle data = new Bundle();
		data.putString("pkgName", pkgStatus);

		// act on the checkbox value we received
		if (((CheckBox) v).isChecked()) {
			groupData.put("includeInDevAppList", "true");
			// includeListener must be set, since it is called without a null check.
			adapter.includeListener.onPackageChanged(data);
		}
		// otherwise
		else {
			groupData.put("includeInDevAppList", "false");
			// Unchecking a group also clears the first child's service flag; any other children
			// keep theirs.
			adapter.excludeListener.onPackageChanged(data);
			// uncheck the first child
			if (adapter.getChildrenCount(groupPosition) > 0) {
				((Map<String, String>) adapter.getChild(groupPosition, 0)).put("shouldKillSrvcs",
						"false");
			}

		}

		// notify the base adapter that something changed
		adapter.notifyDataSetChanged();
	}
}
