/*
 * Forwards each check-state change of a compound button to the hosting configuration activity as
 * its bypass-on-launch setting.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.widget.CompoundButton;

import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;

final class LaunchOptionsCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	LaunchOptionsCheckListener(LaunchOptionsFragment fragment) {
		this.fragment = fragment;
	}
	final LaunchOptionsFragment fragment;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The cast requires a WidgetConfigurationActivity host; any other host throws
		// ClassCastException.
		WidgetConfigurationActivity activity = (WidgetConfigurationActivity)fragment.getSherlockActivity();
		activity.setBypassOnLaunch(isChecked);
	}
}
