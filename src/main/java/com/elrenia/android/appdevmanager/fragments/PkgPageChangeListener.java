/*
 * Records each newly selected pager page on the fragment and reports its index to the hosting
 * configuration activity; scroll events are ignored.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.support.v4.view.ViewPager;

import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;

final class PkgPageChangeListener implements ViewPager.OnPageChangeListener {

	PkgPageChangeListener(PkgSelectionViewPagerFragment fragment) {
		this.fragment = fragment;
	}

	final PkgSelectionViewPagerFragment fragment;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// onSaveInstanceState writes this field, so the selected page survives recreation.
		fragment.pagePosition = position;
		((WidgetConfigurationActivity)fragment.getSherlockActivity()).setSelectedIndex(position);
	}
}
