/*
 * Vertically centers the license screen when its content is shorter than the display. It measures
 * licenseInfoLayout at its natural size and compares that height with the display height. Only
 * when the content fits does it look up contentLinearLayout, store it in activity.licenseLayout
 * and give it full-width, wrap-content, vertically centered params. The view that is measured and
 * the view that is re-laid-out are different ones.
 */
package com.elrenia.android.appdevmanager;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class LicenseLayoutCenterRunnable implements Runnable {
  final LicenseFileViewActivity activity;

  LicenseLayoutCenterRunnable(LicenseFileViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.licenseInfoLayout.measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED);
    final int height =
        activity.licenseInfoLayout.getMeasuredHeight();

    final Display display =
        activity.getWindowManager().getDefaultDisplay();

    int windowHeight;
    // getSize needs Honeycomb MR2 or later; earlier releases fall back to getHeight.
    if(Build.VERSION.SDK_INT <
      Build.VERSION_CODES.HONEYCOMB_MR2) {
      windowHeight = display.getHeight();
    } else {
      final Point size = new Point();
      display.getSize(size);
      windowHeight = size.y;
    }

    // licenseLayout is assigned only on this path, so when the content is at least as tall as the
    // screen it keeps whatever value it already had.
    if(height < windowHeight) {
      // load linear layout for content
      activity.licenseLayout =
          (LinearLayout)
            activity.findViewById(
              R.id.contentLinearLayout);

      // set layout height to content
      final FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT);

      // set layout center-aligned
      params.gravity = Gravity.CENTER_VERTICAL;

      // align layout
      activity.licenseLayout.setLayoutParams(params);
      activity.licenseLayout.requestLayout();
    }

  }
}
