/*
 * Stand-in for ViewPagerIndicator's IcsLinearLayout: the published one is package-private and no
 * longer compiles against today's LinearLayout. This one is written for this project: a
 * LinearLayout that takes its divider, showDividers and dividerPadding from the style that the
 * given theme attribute names.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
	/** Sorted by id, as obtainStyledAttributes needs. */
	private static final int[] DIVIDER_ATTRS = {
			android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding };

	public IcsLinearLayout(Context context, int themeAttr) {
		super(context);
		TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, themeAttr, 0);
		setDividerDrawable(a.getDrawable(0));
		setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
		setDividerPadding(a.getDimensionPixelSize(2, 0));
		a.recycle();
	}
}
