/*
 * Builds a stateless page whose one wired control is the retry button. A RetryClickListener bound
 * to this fragment handles its clicks.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.elrenia.android.appdevmanager.R;

/**
 * Shown after a failed or cancelled package load; its button loads again.
 */
public class RetryFragment extends SherlockFragment {

	/**
	 * A factory that takes no arguments, so there is nothing to restore when the framework
	 * recreates the fragment.
	 */
	public static SherlockFragment newInstance() {
		return new RetryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_retry, container, false);
		result.findViewById(R.id.retryButton).setOnClickListener(new RetryClickListener(this));
		return result;
	}
}
