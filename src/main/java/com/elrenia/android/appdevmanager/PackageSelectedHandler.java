package com.elrenia.android.appdevmanager;

import android.os.Bundle;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;

/**
 * Restores a package selection: marks the package unstarred in packageFlags and moves the matching
 * counter up, capped at its maximum.
 */
final class PackageSelectedHandler extends StateRestorer {
  final WidgetConfigurationActivity activity;

  PackageSelectedHandler(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void restoreState(Bundle bundle) {
    final String packageName = bundle.getString(
      "pkgName");

    // put overwrites any earlier flag, so a repeated selection leaves one entry.
    activity.packageFlags.put(packageName,
        false);

    // selectedIndex 0 uses the cycle/refresh counters; any other index counts opens instead.
    if(activity.selectedIndex == 0) {
      // stateCount is used only when cycleCount is positive and differs from launchCount;
      // otherwise refreshCount is used.
      if(((WidgetApplication) activity.getApplication()).
        cycleCount > 0 &&
       ((WidgetApplication) activity.getApplication()).
        cycleCount != ((WidgetApplication) activity.getApplication()).
        launchCount) {
        ((WidgetApplication) activity.getApplication()).stateCount++;

        // A count past cycleCount is clamped back to it and no refresh happens; e.g. cycleCount 3,
        // stateCount goes to 4 and is reset to 3.
        if(((WidgetApplication) activity.getApplication()).
            stateCount > ((WidgetApplication) activity.getApplication()).
            cycleCount) {
          ((WidgetApplication) activity.getApplication()).
            stateCount =
            ((WidgetApplication) activity.getApplication()).
              cycleCount;
        } else {
          // Reached only while stateCount is still within range.
          activity.refreshStatus(
            ((WidgetApplication) activity.getApplication()).
              cycleCount);
        }
      } else {
        ((WidgetApplication) activity.getApplication()).refreshCount++;

        // refreshCount is capped at launchCount; hitting the cap skips the list and status update.
        if(((WidgetApplication) activity.getApplication()).refreshCount >
            ((WidgetApplication) activity.getApplication()).launchCount) {
          ((WidgetApplication) activity.getApplication()).refreshCount =
            ((WidgetApplication) activity.getApplication()).launchCount;
        } else {
          ((PkgExpandableListAdapter)
            ((PkgExpandableListView) activity.findViewById(
                R.id.pkgExpandableListView)
            ).
            getExpandableListAdapter()).notifyDataSetChanged();

          // Status mode 0 reports the total app count, launchCount and the new refreshCount.
          activity.statusHost.updateStatus(
            0,
            ((WidgetApplication) activity.getApplication()).appList.size(),
            ((WidgetApplication) activity.getApplication()).launchCount,
            ((WidgetApplication) activity.getApplication()).refreshCount);
        }

      }
    } else {
      ((PkgExpandableListAdapter)
        ((PkgExpandableListView) activity.findViewById(
            R.id.pkgExpandableListView)
        ).
        getExpandableListAdapter()).notifyDataSetChanged();

      ((WidgetApplication) activity.getApplication()).openCount++;

      // Mode 1 passes clickCount twice together with the updated openCount.
      activity.statusHost.updateStatus(
        1,
        ((WidgetApplication) activity.getApplication()).clickCount,
        ((WidgetApplication) activity.getApplication()).clickCount,
        ((WidgetApplication) activity.getApplication()).openCount);
    }
  }
}
