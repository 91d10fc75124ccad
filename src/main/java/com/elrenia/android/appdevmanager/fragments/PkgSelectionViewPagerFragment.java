/*
 * Hosts a retained ViewPager of package pages with a dual-line tab strip. onCreate builds the
 * pager adapter once, and onViewCreated captures the inflated content layout. onActivityCreated
 * then finds the pager and indicator inside that layout, restores the page position, binds the two
 * together and selects the page. PkgPageChangeListener tracks the position in pagePosition, which
 * is saved with the instance state. Each resume registers a TabsUpdateListener with the activity,
 * which rewrites a page title and rebuilds the tabs when invoked.
 */
package com.elrenia.android.appdevmanager.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.elrenia.android.appdevmanager.R;
import com.elrenia.android.appdevmanager.WidgetConfigurationActivity;
import com.elrenia.android.appdevmanager.adapters.PkgPagerAdapter;
import com.elrenia.android.appdevmanager.views.DualLineCustomStyledTabPageIndicator;

public class PkgSelectionViewPagerFragment extends SherlockFragment {

	/**
	 * Set in onViewCreated from the inflated root's first child; onActivityCreated runs later and
	 * depends on it.
	 */
	private LinearLayout contentLayout;

	private ViewPager viewPager;

	public static SherlockFragment newInstance() {
		return new PkgSelectionViewPagerFragment(); 
	}

	/**
	 * Package-private so TabsUpdateListener can update page titles through it.
	 */
	PkgPagerAdapter adapter;

	/**
	 * Package-private so TabsUpdateListener can rebuild the tabs after a title changes.
	 */
	DualLineCustomStyledTabPageIndicator tabIndicator;

	/**
	 * Index of the selected page. It is 0 unless restored from arguments or saved state, and
	 * PkgPageChangeListener updates it.
	 */
	int pagePosition = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewPager = ((ViewPager)contentLayout.findViewById(R.id.contentViewPager));
		// Arguments take precedence: when they exist but lack the key, the saved-state position is
		// not read at all.
		if(getArguments()!=null || savedInstanceState!=null) {
			Bundle b = (getArguments()!=null)?getArguments():savedInstanceState;
			if(b.containsKey("pagePosition")) {
				pagePosition = b.getInt("pagePosition");
			}
		}
		// The adapter must be set before setViewPager, which throws IllegalStateException for a
		// pager without one.
		viewPager.setAdapter(adapter);

		tabIndicator = ((DualLineCustomStyledTabPageIndicator)contentLayout.findViewById(R.id.contentViewPagerIndicator));
		tabIndicator.setViewPager(viewPager);

		// The listener goes on the indicator rather than the pager, because setViewPager made the
		// indicator the pager's listener and it forwards events onward.
		tabIndicator.setOnPageChangeListener(new PkgPageChangeListener(this));

		// Done after binding, so the indicator is already listening when the page changes.
		viewPager.setCurrentItem(pagePosition);
		viewPager.invalidate();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so the adapter survives configuration changes while views are fetched again in
		// onActivityCreated; it keeps the application context, which outlives each activity.
		setRetainInstance(true);
		adapter = new PkgPagerAdapter(getSherlockActivity().getApplicationContext(), getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_pkglistviewpager, container, false);

		return result;
	}

	@Override
	public void onDestroy() {
		tabIndicator.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// After the superclass resumes, a fresh TabsUpdateListener is attached on every resume.
		super.onResume();
		((WidgetConfigurationActivity)getSherlockActivity()).attachStatusHost(new TabsUpdateListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The position is saved under the same key onActivityCreated reads back.
		outState.putString("fragmentTag", "pkgSelectionViewPager");
		outState.putInt("pagePosition", PkgSelectionViewPagerFragment.this.pagePosition);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The layout root must be a FrameLayout whose first child is the LinearLayout holding the
		// pager and indicator; any other structure throws ClassCastException.
		contentLayout = (LinearLayout)((FrameLayout)view).getChildAt(0);
	}
}
