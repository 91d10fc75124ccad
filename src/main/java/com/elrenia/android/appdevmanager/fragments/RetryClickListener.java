/*
 * On click, asks the hosting WidgetConfigurationActivity to restart package selection; a different
 * host throws ClassCastException.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.view.View;

import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;

final class RetryClickListener implements View.OnClickListener {
	RetryClickListener(RetryFragment fragment) {
		this.fragment = fragment;
	}
	final RetryFragment fragment;

	@Override
	public final void onClick(View view) {
		((WidgetConfigurationActivity)fragment.getSherlockActivity()).restartPackageSelection();
	}
}
