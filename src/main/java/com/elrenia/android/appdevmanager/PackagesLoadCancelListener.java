package com.elrenia.android.appdevmanager;

import android.content.DialogInterface;

/**
 * Dialog cancel handler: cancels the load, whose onCancelled leaves the action mode, shows the
 * retry screen and releases the load lock.
 */
final class PackagesLoadCancelListener implements
  DialogInterface.OnCancelListener {
  final PackagesLoadTask task;

  PackagesLoadCancelListener(PackagesLoadTask task) {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    task.cancel(true);
  }
}
