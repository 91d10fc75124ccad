/*
 * When a list item is selected, it finds the group that holds that item and collapses every other
 * group; clearing the selection does nothing.
 */
package com.elrenia.android.appdevmanager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

public final class PkgItemSelectedListener implements
  AdapterView.OnItemSelectedListener {
  final PkgExpandableListView expandableListView;

  public PkgItemSelectedListener(
      final PkgExpandableListView expandableListView) {
    this.expandableListView = expandableListView;
  }

  @Override
  public final void onItemSelected(AdapterView adapterView,
    View view, int flatPosition, long id) {
    int count =
      expandableListView.getExpandableListAdapter()
        .getGroupCount();

    // Flat positions count group headers and visible children together, so the packed conversion
    // is needed to get the group. For example, with group 0 expanded to 2 children, flat position
    // 3 is group 1's header.
    long packedPosition =
      expandableListView.getExpandableListPosition(flatPosition);
    int position = ExpandableListView.getPackedPositionGroup(packedPosition);

    for(int j = 0 ; j < count ; j++) {
      if(j != position) {
        expandableListView.collapseGroup(j); }}
  }

  @Override
  public final void onNothingSelected(AdapterView arg0) { }

}
