/*
 * Runnable that opens an action mode on the configuration activity with the stored callback,
 * stores the returned mode in activity.actionMode, and then sets the stored subtitle on it.
 */
package com.elrenia.android.appdevmanager;

import com.actionbarsherlock.view.ActionMode;

final class ActionModeStarter implements Runnable {
  final WidgetConfigurationActivity activity;
  ActionMode.Callback callback;
  String subtitle;

  public ActionModeStarter(
    WidgetConfigurationActivity activity,
    ActionMode.Callback callback, final String subtitle) {
    this.activity = activity;

    this.callback = callback;
    this.subtitle = subtitle;
  }

  @Override
  public final void run() {
    activity.actionMode =
      activity.startActionMode(callback);
    // The subtitle goes on the instance just returned by startActionMode, so it must run after the
    // assignment above.
    activity.actionMode.setSubtitle(subtitle);
  }
}
