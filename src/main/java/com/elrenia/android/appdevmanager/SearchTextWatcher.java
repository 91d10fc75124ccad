/*
 * Live search filter: after each edit it passes the whole current text to the package adapter's
 * filter and stores the boolean result in activity.filterActive, which SearchActionModeCallback
 * reads when choosing its search item. The other two callbacks do nothing.
 */
package com.elrenia.android.appdevmanager;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

final class SearchTextWatcher implements TextWatcher {
  final WidgetConfigurationActivity activity;

  SearchTextWatcher(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(
    CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(
    CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    final PkgExpandableListAdapter pkgExpandableListAdapter =
      (PkgExpandableListAdapter) ((PkgExpandableListView) activity.findViewById(
          R.id.pkgExpandableListView)
      ).
      getExpandableListAdapter();

    activity.filterActive =
      pkgExpandableListAdapter.filter(
        s.toString());
  }
}
