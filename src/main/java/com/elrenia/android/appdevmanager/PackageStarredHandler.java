/*
 * Puts the package into activity.packageFlags with value true. Unlike the select and deselect
 * handlers, it changes no counter, list or status display.
 */
package com.elrenia.android.appdevmanager;

import android.os.Bundle;

final class PackageStarredHandler extends PackageChangeListener {
  final WidgetConfigurationActivity activity;

  PackageStarredHandler(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPackageChanged(Bundle bundle) {
    final String packageName = bundle.getString(
      "pkgName");

    activity.packageFlags.put(packageName,
        true);
  }
}
