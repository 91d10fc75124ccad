/*
 * On each touch event it toggles the soft keyboard for the field's window, with forced show flags.
 * Returning false lets the field still handle the touch itself, such as taking focus and placing
 * the cursor.
 */
package com.elrenia.android.appdevmanager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchTouchListener implements View.OnTouchListener {
  final WidgetConfigurationActivity activity;

  SearchTouchListener(WidgetConfigurationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    final InputMethodManager imm =
      (InputMethodManager)
        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    imm.toggleSoftInputFromWindow(
      view.getApplicationWindowToken(),
      InputMethodManager.SHOW_FORCED,
      InputMethodManager.SHOW_IMPLICIT);

    return false;
  }
}
