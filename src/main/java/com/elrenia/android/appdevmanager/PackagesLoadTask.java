package com.elrenia.android.appdevmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;
import com.elrenia.android.appdevmanager.fragments.RetryFragment;

import java.util.List;

/**
 * Loads the installed packages off the UI thread and builds two adapters: the package list at
 * index 0 and the missing-package list at index 1.
 */
final class PackagesLoadTask extends
  AsyncTask<Void, Integer, PkgExpandableListAdapter[]> {
  final WidgetConfigurationActivity activity;

  PackagesLoadTask(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final PkgExpandableListAdapter[] doInBackground(
    Void... arg0) {
    final List appList;
    final PkgExpandableListAdapter[] adapterArray;

    // Runs on the background thread, so the called builders must not touch views.
    appList = activity.queryInstalledApplications();
    adapterArray = new PkgExpandableListAdapter[2];
    adapterArray[0] = activity.buildPackageAdapter(appList);
    adapterArray[1] = activity.buildMissingPackageAdapter(appList);
    return adapterArray;
  }

  @Override
  protected final void onCancelled(PkgExpandableListAdapter[] a) {
    // Dismissing a dialog on a finishing activity can fail, hence the isFinishing guard.
    if(!activity.isFinishing() && activity.progressDialog != null) {
      if(activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss(); }}

    // actionModeClosing is set before finish so that onDestroyActionMode does not restart the
    // action mode.
    activity.actionModeClosing = true;
    activity.actionMode.finish();
    activity.packageListMode = false;

    activity.showFragment(
      RetryFragment.newInstance(), "retryMessage", 20);

    // Releases the load lock taken in onPreExecute.
    activity.loadBlocked = false;
  }

  @Override
  protected final void onPostExecute(
    PkgExpandableListAdapter[] adapterArray) {
    // loadStage and installedAppsPending are updated whether or not the result is usable.
    activity.loadStage = 40;
    activity.installedAppsPending = false;

    // A null array, a missing adapter, or an empty package list counts as a failure and shows the
    // retry screen.
    if(adapterArray == null || adapterArray[0] == null ||
      adapterArray[1] == null || adapterArray[0].isEmpty()) {
        // The dialog is dismissed if it is still showing; the retry screen appears and the load
        // lock is released with or without a dialog.
        if(!activity.isFinishing() &&
          activity.progressDialog != null &&
          activity.progressDialog.isShowing()) {
          activity.progressDialog.dismiss(); }

        activity.actionModeClosing = true;
        activity.actionMode.finish();
        activity.packageListMode = false;

        activity.showFragment(
          RetryFragment.newInstance(),
          "retryMessage", 20);
        activity.loadBlocked = false; } else {
      // Both adapters are attached before the dialog is dismissed, so the list is ready when it
      // becomes visible.
      activity.attachPackageAdapter(adapterArray[0]);
      activity.attachMissingPackageAdapter(adapterArray[1]);

      if(!activity.isFinishing() &&
        activity.progressDialog != null) {
        if(activity.progressDialog.isShowing()) {
          activity.progressDialog.dismiss(); }}

      activity.loadBlocked = false; }
  }

  @Override
  protected final void onPreExecute() {
    // Set before any work starts, so menu actions check loadBlocked and ignore input while
    // loading.
    activity.loadBlocked = true;

    // show dialog while a package list is not loaded yet
    if(((WidgetApplication) activity.getApplication()).appList == null ||
      ((WidgetApplication) activity.getApplication()).componentList ==
        null) {
      // The dialog appears only on a first load, when either cached list is missing.
      activity.progressDialog = new ProgressDialog(activity);
      activity.progressDialog.setIndeterminate(false);
      activity.progressDialog.setCancelable(true);
      activity.progressDialog.setMessage("getting packages");

      // Cancelling the dialog cancels this task; onCancelled then shows the retry screen.
      activity.progressDialog.setOnCancelListener(
        new PackagesLoadCancelListener(this));

      activity.progressDialog.show(); }

    // Marks the load as in progress; onPostExecute moves loadStage to 40.
    activity.loadStage = 10;
    activity.installedAppsPending = true;
  }
}
