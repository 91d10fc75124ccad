/*
 * Handles a package deselection: removes the package from activity.packageFlags, lowers the
 * starred counter for the current page and refreshes the view. On page 0 the counter is
 * shownStarredCount when a filter shows a nonzero subset different from installedCount, and
 * starredCount otherwise; both are floored at 0. On the other page missingStarredCount is lowered
 * and the list and mode 1 status are refreshed. It mirrors the selection handler in reverse.
 */
package com.elrenia.android.appdevmanager;

import android.os.Bundle;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

final class PackageDeselectedHandler extends PackageChangeListener {
  final WidgetConfigurationActivity activity;

  PackageDeselectedHandler(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPackageChanged(Bundle bundle) {
    final String packageName = bundle.getString(
      "pkgName");

    // The flag entry is removed before any counter changes, whichever branch runs afterwards.
    activity.packageFlags.remove(packageName);

    if(activity.selectedIndex == 0) {
      // Counter choice example: shownCount 5 with installedCount 20 uses shownStarredCount, while
      // shownCount 0 or 20 falls to starredCount.
      if(((WidgetApplication) activity.getApplication()).
          shownCount > 0 &&
         ((WidgetApplication) activity.getApplication()).
          shownCount != ((WidgetApplication) activity.getApplication()).
          installedCount) {
        ((WidgetApplication) activity.getApplication()).shownStarredCount--;

        // Decrementing from 0 gives -1, which is reset to 0; that path skips refreshStatus
        // entirely.
        if(((WidgetApplication) activity.getApplication()).
            shownStarredCount < 0) {
          ((WidgetApplication) activity.getApplication()).
            shownStarredCount = 0;
        } else {
          activity.refreshStatus(
            ((WidgetApplication) activity.getApplication()).
              shownCount);
        }
      } else {
        ((WidgetApplication) activity.getApplication()).starredCount--;

        // starredCount is floored at 0; going under skips the adapter and status update.
        if(((WidgetApplication) activity.getApplication()).starredCount < 0) {
          ((WidgetApplication) activity.getApplication()).starredCount = 0;
        } else {
          ((PkgExpandableListAdapter)
                  ((PkgExpandableListView) activity.findViewById(
                      R.id.pkgExpandableListView)
                  ).
                  getExpandableListAdapter()).notifyDataSetChanged();

          // Same status layout as in selection: mode 0, app total, installedCount, starredCount.
          activity.statusHost.updateStatus(
            0,
            ((WidgetApplication) activity.getApplication()).appList.size(),
            ((WidgetApplication) activity.getApplication()).installedCount,
            ((WidgetApplication) activity.getApplication()).starredCount);
        }
      }
    } else {
      ((PkgExpandableListAdapter)
        ((PkgExpandableListView) activity.findViewById(
            R.id.pkgExpandableListView)
        ).
        getExpandableListAdapter()).notifyDataSetChanged();

      ((WidgetApplication) activity.getApplication()).missingStarredCount--;

      // missingStarredCount is not floored here, so it can go negative.
      activity.statusHost.updateStatus(
        1,
        ((WidgetApplication) activity.getApplication()).missingCount,
        ((WidgetApplication) activity.getApplication()).missingCount,
        ((WidgetApplication) activity.getApplication()).missingStarredCount);
    }
  }
}
