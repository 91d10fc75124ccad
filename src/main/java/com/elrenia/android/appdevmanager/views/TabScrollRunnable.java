package com.elrenia.android.appdevmanager.views;

import android.view.View;

/**
 * Scrolls the tab strip so that the selected tab stands in its middle, then clears itself as the
 * pending scroll.
 */
final class TabScrollRunnable implements Runnable {
	final DualLineCustomStyledTabPageIndicator indicator;
	private final View tabView;

	TabScrollRunnable(DualLineCustomStyledTabPageIndicator indicator, View tabView) {
		this.indicator = indicator;
		this.tabView = tabView;
	}

	@Override
	public final void run() {
		// This centres the tab. Example: tab left 300, tab width 100, strip width 400: 300 - (400
		// - 100) / 2 = 150, so the tab shows at 150..250, around the middle 200.
		indicator.smoothScrollTo(tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2, 0);
		// Cleared so the indicator sees no scroll pending and can post a new one.
		indicator.scrollRunnable = null;
	}
}
