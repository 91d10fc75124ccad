/*
 * Builds the launch options page. Its one checkbox starts from the boolean "bypassConfigOnLaunch"
 * in the private "configData" preferences, which is false when the key is absent. A
 * LaunchOptionsCheckListener bound to this fragment handles later changes.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockFragment;
import com.elrenia.android.appdevmanager.R;

/**
 * Launch options page: whether placing a new widget bypasses the configuration screen.
 */
public class LaunchOptionsFragment extends SherlockFragment {

	public static SherlockFragment newInstance() {
		return new LaunchOptionsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_launch_options, container, false);
		CheckBox bypassCheckBox = (CheckBox) result.findViewById(R.id.bypassCheckBox);
		// The stored value is applied before the listener is set, so this initial setChecked never
		// reaches the listener and cannot write the value back.
		bypassCheckBox.setChecked(getSherlockActivity().getApplicationContext()
				.getSharedPreferences("configData", Context.MODE_PRIVATE)
				.getBoolean("bypassConfigOnLaunch", false));
		bypassCheckBox.setOnCheckedChangeListener(new LaunchOptionsCheckListener(this));
		return result;
	}
}
