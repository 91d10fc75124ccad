package com.elrenia.android.appdevmanager;

import android.os.Bundle;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

/**
 * Records a package selection: stars the package in packageFlags with its kill-services flag off
 * and moves the matching counter up, capped at its maximum.
 */
final class PackageSelectedHandler extends PackageChangeListener {
  final WidgetConfigurationActivity activity;

  PackageSelectedHandler(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPackageChanged(Bundle bundle) {
    final String packageName = bundle.getString(
      "pkgName");

    // put overwrites any earlier flag, so a repeated selection leaves one entry.
    activity.packageFlags.put(packageName,
        false);

    // selectedIndex 0 uses the cycle/refresh counters; any other index counts opens instead.
    if(activity.selectedIndex == 0) {
      // shownStarredCount is used only when shownCount is positive and differs from installedCount;
      // otherwise starredCount is used.
      if(((WidgetApplication) activity.getApplication()).
        shownCount > 0 &&
       ((WidgetApplication) activity.getApplication()).
        shownCount != ((WidgetApplication) activity.getApplication()).
        installedCount) {
        ((WidgetApplication) activity.getApplication()).shownStarredCount++;

        // A count past shownCount is clamped back to it and no refresh happens; e.g. shownCount 3,
        // shownStarredCount goes to 4 and is reset to 3.
        if(((WidgetApplication) activity.getApplication()).
            shownStarredCount > ((WidgetApplication) activity.getApplication()).
            shownCount) {
          ((WidgetApplication) activity.getApplication()).
            shownStarredCount =
            ((WidgetApplication) activity.getApplication()).
              shownCount;
        } else {
          // Reached only while shownStarredCount is still within range.
          activity.refreshStatus(
            ((WidgetApplication) activity.getApplication()).
              shownCount);
        }
      } else {
        ((WidgetApplication) activity.getApplication()).starredCount++;

        // starredCount is capped at installedCount; hitting the cap skips the list and status update.
        if(((WidgetApplication) activity.getApplication()).starredCount >
            ((WidgetApplication) activity.getApplication()).installedCount) {
          ((WidgetApplication) activity.getApplication()).starredCount =
            ((WidgetApplication) activity.getApplication()).installedCount;
        } else {
          ((PkgExpandableListAdapter)
            ((PkgExpandableListView) activity.findViewById(
                R.id.pkgExpandableListView)
            ).
            getExpandableListAdapter()).notifyDataSetChanged();

          // Status mode 0 reports the total app count, installedCount and the new starredCount.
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

      ((WidgetApplication) activity.getApplication()).missingStarredCount++;

      // Mode 1 passes missingCount twice together with the updated missingStarredCount.
      activity.statusHost.updateStatus(
        1,
        ((WidgetApplication) activity.getApplication()).missingCount,
        ((WidgetApplication) activity.getApplication()).missingCount,
        ((WidgetApplication) activity.getApplication()).missingStarredCount);
    }
  }
}
