package com.elrenia.android.appdevmanager;

import android.content.DialogInterface;

import com.elrenia.android.appdevmanager.fragments.RetryFragment;

/**
 * Dialog cancel handler: leaves the action mode and shows the retry screen.
 */
final class PackagesLoadCancelListener implements
  DialogInterface.OnCancelListener {
  final PackagesLoadTask task;

  PackagesLoadCancelListener(PackagesLoadTask task) {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    // Must come before finish so onDestroyActionMode does not start a new action mode.
    task.activity.actionModeClosing = true;
    task.activity.actionMode.finish();
    task.activity.packageListMode = false;

    task.activity.showFragment(
      RetryFragment.newInstance(),
      "retryMessage", 20);
  }
}
