package com.elrenia.android.appdevmanager.fragments;

import android.support.v4.view.ViewPager;

import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;

/**
 * Only the single-int callback is acted on; the other two do nothing.
 */
final class PkgPageChangeListener implements ViewPager.OnPageChangeListener {

	PkgPageChangeListener(PkgSelectionViewPagerFragment fragment) {
		this.fragment = fragment;
	}

	final PkgSelectionViewPagerFragment fragment;

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

	}
	
	@Override
	public void onPageScrollStateChanged(int paramInt) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stored so onSaveInstanceState can restore this page later.
		fragment.pagePosition = position;
		((WidgetConfigurationActivity)fragment.getSherlockActivity()).setSelectedIndex(position);
	}
}
