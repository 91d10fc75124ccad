package com.elrenia.android.appdevmanager.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;

import com.elrenia.android.appdevmanager.R;
import com.elrenia.android.appdevmanager.PackageChangeListener;
import com.elrenia.android.appdevmanager.WidgetApplication;
import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list adapter for package entries. In addition to the base class
 * behavior, this class supports filtering by package and notifies listeners
 * when a group or child is checked or unchecked
 * 
 */
public final class PkgExpandableListAdapter extends SimpleExpandableListAdapter {
	/**
	 * These listeners are read directly by the click listener classes in this package, which call
	 * them without a null check.
	 */
	PackageChangeListener includeListener, excludeListener, childCheckListener;
	private ArrayList allGroups, visibleGroups, savedGroups;
	private ArrayList allChildren, visibleChildren, savedChildren;
	private int groupLayout;
	private String[] groupFrom;
	private int[] groupTo;
	private int childLayout;
	private String[] childFrom;
	private int[] childTo;
	private int expandedGroupLayout;
	private Context context;

	/**
	 * The passed group and child lists must be ArrayLists, since they are cast and then kept as
	 * the visible lists.
	 */
	public PkgExpandableListAdapter(Context context, List groupData, String[] groupFrom, int[] groupTo,
			List childData, String[] childFrom, int[] childTo) {
		super(context, groupData, R.layout.expandablelist_group_pkg_proforma,
				R.layout.expandablelist_group_pkg_proforma,
				groupFrom, groupTo, childData, R.layout.expandablelist_child_pkg_proforma,
				childFrom, childTo);

		this.context = context;

		// set the visible groups and children to the passed data
		this.visibleGroups = (ArrayList) groupData;
		this.visibleChildren = (ArrayList) childData;

		// initialize the placeholders that will store all data
		this.allGroups = new ArrayList();
		this.allChildren = new ArrayList();

		// transfer initial list of data to the all data placeholders
		this.allGroups.addAll(visibleGroups);
		this.allChildren.addAll(visibleChildren);

		// set the expanded group layout
		this.expandedGroupLayout = R.layout.expandablelist_group_pkg_proforma;
		// set the collapsed group layout
		this.groupLayout = R.layout.expandablelist_group_pkg_proforma;
		this.groupFrom = groupFrom;
		this.groupTo = groupTo;
		// set the initial child layout
		this.childLayout = R.layout.expandablelist_child_pkg_proforma;
		this.childFrom = childFrom;
		this.childTo = childTo;

	}

	// sets the listener class
	public final void setIncludeListener(PackageChangeListener includeListener) {
		this.includeListener = includeListener;
	}

	// sets the listener class
	public final void setExcludeListener(PackageChangeListener excludeListener) {
		this.excludeListener = excludeListener;
	}

	// sets the listener class
	public final void setChildCheckListener(PackageChangeListener childCheckListener) {
		this.childCheckListener = childCheckListener;
	}

	// add the data in all list to the visible list
	public final void showAll() {
		// Group i and child list i must stay at matching indexes in both the visible and full
		// lists.
		visibleGroups.clear();
		visibleGroups.addAll(allGroups);
		visibleChildren.clear();
		visibleChildren.addAll(allChildren);
		((WidgetApplication) (((Activity) context).getApplication())).shownCount = ((WidgetApplication) (((Activity) context)
				.getApplication())).installedCount;
		notifyDataSetChanged();
	}

	// save off a copy of the visible list
	private void backupVisible() {
		// if the savedGroups list is not yet initialized, initialize it
		if (savedGroups == null) {
			savedGroups = new ArrayList();
		}
		// copy the contents of the visible list into the saved list
		savedGroups.addAll(visibleGroups);
		// if the savedChildren list is not yet initialized, initialize it
		if (savedChildren == null) {
			savedChildren = new ArrayList();
		}
		// copy the contents of the visible children list into the saved
		// children list
		savedChildren.addAll(visibleChildren);
	}

	// filter the installed list by the passed expression
	public final boolean filter(String expression) {
		// clear the visible data
		visibleGroups.clear();
		visibleChildren.clear();

		// initialize the group count
		int includedGroupCount = allGroups.size(); 
		int includedCount = 0;

		// keep the groups whose package status contains the expression
		for (int i = 0; i < allGroups.size(); i++) {
			boolean shouldAdd = false;
			// The match is case-insensitive and looks only at the "pkgStatus" entry; an empty
			// expression matches every group that has one.
			for (Map.Entry<String, String> entry : ((Map<String, String>) allGroups.get(i)).entrySet()) {
				if (entry.getKey().equals("pkgStatus")) {
					if (entry.getValue().toLowerCase()
							.contains(expression.toLowerCase())) {
						shouldAdd = true;
						if (((Map<String, String>) allGroups.get(i)).containsKey("includeInDevAppList")
								&& "true".equals(((Map<String, String>) allGroups.get(i))
										.get("includeInDevAppList"))) {

							// Counts matching groups that are also marked "true" for
							// includeInDevAppList; with 10 groups, 4 matching and 3 of those
							// included, shownCount is 4 and shownStarredCount is 3.
							includedCount++;
						}
						break;
					
					}
				}
			}

			if (shouldAdd) {
				visibleGroups.add(allGroups.get(i));
				// The child list is taken at the same index i, keeping groups and children
				// aligned.
				visibleChildren.add(allChildren.get(i));
			} else {
				// decrement the group count
				includedGroupCount--;
			}
		}
		
		((WidgetApplication) (((Activity) context).getApplication())).shownCount = includedGroupCount;
		((WidgetApplication) (((Activity) context).getApplication())).shownStarredCount = includedCount;
		((WidgetConfigurationActivity) this.context).refreshStatus(includedGroupCount);
		
		notifyDataSetChanged();

		// Returns true only when the filter hid at least one group.
		if (allGroups.size() != visibleGroups.size()) {
			return true;
		} else {
			return false;
		}
	}

	// set all data in the view to checked
	public final void includeAll() {
		// Saves the visible lists first, so each call grows the saved lists further.
		backupVisible();
		// The starred count among the shown packages, before the listener below raises it.
		int includedShown = ((WidgetApplication) (((Activity) context).getApplication())).shownStarredCount;
		for (int i = 0; i < visibleGroups.size(); i++) {
			((Map<String, String>) this.getGroup(i)).put("includeInDevAppList", "true");
			String pkgStatus = (String) ((Map) this.getGroup(i)).get("pkgStatus");
			Bundle data = new Bundle();
			data.putString("pkgName", pkgStatus);
			// The null test is on excludeListener while includeListener is the one called.
			if (excludeListener != null) {
				includeListener.onPackageChanged(data);
			}
		}
		// A positive shownCount that differs from installedCount means a filter is active.
		if (((WidgetApplication) (((Activity) context).getApplication())).shownCount > 0
				&& ((WidgetApplication) (((Activity) context).getApplication())).shownCount != ((WidgetApplication) (((Activity) context)
						.getApplication())).installedCount) {

			// The shown packages that were not starred yet are added to includedTotal.
			((WidgetApplication) (((Activity) context).getApplication())).includedTotal = ((WidgetApplication) (((Activity) context)
					.getApplication())).includedTotal
					+ ((WidgetApplication) (((Activity) context).getApplication())).shownCount - includedShown;
		} else {
			((WidgetApplication) (((Activity) context).getApplication())).includedTotal = this.visibleGroups
					.size();
		}
		((WidgetApplication) (((Activity) context).getApplication())).shownStarredCount = ((WidgetApplication) (((Activity) context)
				.getApplication())).shownCount;
		notifyDataSetChanged();
	}

	// set all data in the view to unchecked
	public final void excludeAll() {
		backupVisible();
		// The starred count among the shown packages, before the listener below lowers it.
		int includedShown = ((WidgetApplication) (((Activity) context).getApplication())).shownStarredCount;
		// Mirrors includeAll, marking every visible group "false" and notifying excludeListener
		// for each package.
		for (int i = 0; i < visibleGroups.size(); i++) {
			((Map<String, String>) this.getGroup(i)).put("includeInDevAppList", "false");
			String pkgStatus = (String) ((Map) this.getGroup(i)).get("pkgStatus");
			Bundle data = new Bundle();
			data.putString("pkgName", pkgStatus);
			if (excludeListener != null) {
				excludeListener.onPackageChanged(data);
			}
		}
		// With a filter active, only the included matches are subtracted from includedTotal; with
		// none, the total drops to 0.
		if (((WidgetApplication) (((Activity) context).getApplication())).shownCount > 0
				&& ((WidgetApplication) (((Activity) context).getApplication())).shownCount != ((WidgetApplication) (((Activity) context)
						.getApplication())).installedCount) {

			((WidgetApplication) (((Activity) context).getApplication())).includedTotal = ((WidgetApplication) (((Activity) context)
					.getApplication())).includedTotal
					- includedShown;
		} else {
			((WidgetApplication) (((Activity) context).getApplication())).includedTotal = 0;
		}
		((WidgetApplication) (((Activity) context).getApplication())).shownStarredCount = 0;
		((WidgetConfigurationActivity) this.context).refreshStatus(((WidgetApplication) (((Activity) context)
				.getApplication())).shownCount);
		notifyDataSetChanged();
	}

	// the getchildview aspect of the adapter
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean lastChild, View convertView,
			ViewGroup parent) {

		// do the parent function first
		convertView = super.getChildView(groupPosition, childPosition, lastChild, convertView, parent);

		// clear any listeners on the child view
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		// Listeners and check state are set only when the parent is shown, so a row built while
		// hidden keeps what it had.
		if (parent.isShown()) {
			
			ExpandableListView listView = (ExpandableListView) parent;
			((CheckBox) convertView.findViewById(R.id.childCheckBox)).setOnClickListener(new ChildCheckClickListener(this, 
					listView));
			// if the package being viewed should have services killed - set the
			// corresponding flag
			if (Boolean.parseBoolean(((Map<String, String>) getChild(groupPosition, childPosition))
					.get("shouldKillSrvcs"))) {
				((CheckBox) convertView.findViewById(R.id.childCheckBox)).setChecked(true);
			} else {
				((CheckBox) convertView.findViewById(R.id.childCheckBox)).setChecked(false);
			}
		}
		return convertView;
	}

	// the getgroupview aspect of the adapter
	@SuppressWarnings("unchecked")
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// do the parent function first
		convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		// An IndexOutOfBoundsException is printed and the partly set up row is still returned.
		try {

			// The parent is cast to ExpandableListView, so this adapter must only back that view
			// type.
			ExpandableListView listView = (ExpandableListView) parent;

			((ImageButton) convertView.findViewById(R.id.groupImageButton))
					.setOnClickListener(new GroupExpandClickListener(this, listView));

			((CheckBox) convertView.findViewById(R.id.groupCheckBox))
					.setOnClickListener(new GroupCheckClickListener(this, listView));

			if (isExpanded) {
				((ImageButton) convertView.findViewById(R.id.groupImageButton))
						.setBackgroundResource(R.drawable.ic_up);

			} else {
				((ImageButton) convertView.findViewById(R.id.groupImageButton))
						.setBackgroundResource(R.drawable.ic_info);
			}

			// if there are no children in the group, hide the expand button
			if (this.getChildrenCount(groupPosition) <= 0) {
				((ImageButton) convertView.findViewById(R.id.groupImageButton)).setVisibility(View.INVISIBLE);
			} else {
				((ImageButton) convertView.findViewById(R.id.groupImageButton)).setVisibility(View.VISIBLE);
			}
			if (Boolean.parseBoolean(((Map<String, String>) getGroup(groupPosition))
					.get("includeInDevAppList"))) {

				((CheckBox) convertView.findViewById(R.id.groupCheckBox)).setChecked(true);
			} else {
				((CheckBox) convertView.findViewById(R.id.groupCheckBox)).setChecked(false);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// clear click listeners on newly created child views
	@Override
	public final android.view.View newChildView(boolean isLastChild, ViewGroup parent) {
		View convertView = super.newChildView(isLastChild, parent);
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		return convertView;
	}


}
