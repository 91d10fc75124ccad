package com.elrenia.android.appdevmanager.adapters;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.elrenia.android.appdevmanager.R;

/**
 * Listens for clicks on the expand/collapse button in a group
 * 
 */
final class GroupExpandClickListener implements View.OnClickListener {
	final PkgExpandableListAdapter adapter;
	private final ExpandableListView listView;

	GroupExpandClickListener(PkgExpandableListAdapter adapter, ExpandableListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	// the onclick method
	@Override
	public final void onClick(View v) {
		// The group is found from the clicked view's flat position, so v must sit inside a row of
		// this list.
		int groupPosition = ExpandableListView.getPackedPositionGroup(listView
				.getExpandableListPosition(listView.getPositionForView(v)));
		// if the group is expanded, collapse it
		if (listView.isGroupExpanded(groupPosition)) {
			// Sets a different background from getGroupView, so the icon stays as set here until
			// the row is next redrawn.
			listView.collapseGroup(groupPosition);
			((ImageButton) v.findViewById(R.id.groupImageButton))
					.setBackgroundResource(R.drawable.btn_dropdown_normal);
		}
		// otherwise expand the group
		else {
			listView.expandGroup(groupPosition);
			((ImageButton) v.findViewById(R.id.groupImageButton))
					.setBackgroundResource(R.drawable.btn_dropdown_selected);
		}
	}
}
