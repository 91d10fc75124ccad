/*
 * Submits the search text. On a Done, Go or Search IME action or an Enter key, it hides the
 * keyboard, finishes the current action mode and starts a new one with search flagged active. The
 * new mode shows "clear search" only if the typed text left a filter active. Other actions return
 * false so the field handles them normally.
 */
package com.elrenia.android.appdevmanager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final WidgetConfigurationActivity activity;

  SearchEditorActionListener(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onEditorAction(
    TextView textView, int actionId, KeyEvent keyEvent) {
      // Done, Go, Search or a hardware Enter all submit.
      if(actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == EditorInfo.IME_ACTION_GO ||
        actionId == EditorInfo.IME_ACTION_SEARCH ||
        (keyEvent != null &&
          keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        // hide the soft keyboard
        final InputMethodManager imm =
          (InputMethodManager) activity.
            getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
          activity.getSupportActionBar().getCustomView().
            getWindowToken(), 0);

        // close the action mode
        activity.actionMode.finish();

        // restart the action mode
        activity.backArmed = false;
        // backArmed is cleared first so that a later user close of the new mode is treated as Done
        // by onDestroyActionMode.
        activity.actionMode = activity.startActionMode(
          new SearchActionModeCallback(activity, true));

        return true;
      }

      return false;
    }
}
