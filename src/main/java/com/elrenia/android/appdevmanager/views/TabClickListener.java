/*
 * Turns a tab click into a pager page change using the clicked tab's stored index. A click on the
 * page already shown is detected, but only the reselection listener is read.
 */
package com.elrenia.android.appdevmanager.views;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final DualLineCustomStyledTabPageIndicator indicator;

	TabClickListener(DualLineCustomStyledTabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public final void onClick(View v) {
		// The cast holds because the indicator sets this listener only on the
		// DualLineCustomStyledTabView instances it creates.
		DualLineCustomStyledTabView tabView = (DualLineCustomStyledTabView)v;
		
		// The current item is read before setCurrentItem so that reselection can be detected.
		int oldSelected = indicator.viewPager.getCurrentItem();
		int newSelected = tabView.getTabIndex();
		
		indicator.viewPager.setCurrentItem(newSelected);
		
		if ((oldSelected == newSelected) && (indicator.tabReselectedListener != null)) {
			// Reselection is read but not acted upon
			OnTabReselectedListener listener = indicator.tabReselectedListener;
		}
	}
}
