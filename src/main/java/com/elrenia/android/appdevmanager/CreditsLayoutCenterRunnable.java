/*
 * Vertically centers the credits content when it is shorter than the screen. It measures
 * contentLayout at its natural size, reads the display height, and only when the content fits
 * replaces its params with full-width, wrap-content, vertically centered ones. Content that is as
 * tall as the screen or taller keeps its existing params.
 */
package com.elrenia.android.appdevmanager;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

final class CreditsLayoutCenterRunnable implements Runnable {
  final CreditsAttributionsActivity activity;

  CreditsLayoutCenterRunnable(CreditsAttributionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // UNSPECIFIED on both axes lets the layout report its full unconstrained height instead of one
    // clipped to its parent.
    activity.contentLayout.measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED);
    final int height =
        activity.contentLayout.getMeasuredHeight();

    final Display display =
        activity.getWindowManager().getDefaultDisplay();

    int windowHeight;
    // Display.getSize exists from Honeycomb MR2 on; older releases read the deprecated getHeight
    // instead.
    if(Build.VERSION.SDK_INT <
      Build.VERSION_CODES.HONEYCOMB_MR2) {
      windowHeight = display.getHeight();
    } else {
      final Point size = new Point();
      display.getSize(size);
      windowHeight = size.y;
    }

    if(height < windowHeight) {
      // set layout height to content
      final FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT);

      // set layout center-aligned
      params.gravity = Gravity.CENTER_VERTICAL;

      // align layout
      activity.contentLayout.setLayoutParams(params);
      activity.contentLayout.requestLayout();
    }

  }
}
