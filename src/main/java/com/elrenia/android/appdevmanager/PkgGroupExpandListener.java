/*
 * Keeps at most one group open: whenever a group expands, every other group position from 0 up to
 * the adapter's current group count is collapsed.
 */
package com.elrenia.android.appdevmanager;

import android.widget.ExpandableListView;

public final class PkgGroupExpandListener implements
  ExpandableListView.OnGroupExpandListener {

  final PkgExpandableListView expandableListView;

  public PkgGroupExpandListener(
      final PkgExpandableListView expandableListView) {
    this.expandableListView = expandableListView;
  }

  @Override
  public final void onGroupExpand(int groupPosition) {
    int count =
      expandableListView.getExpandableListAdapter()
        .getGroupCount();

    for(int j = 0 ; j < count ; j++) {
      if(j != groupPosition) {
        expandableListView.collapseGroup(j); }}
  }
}
