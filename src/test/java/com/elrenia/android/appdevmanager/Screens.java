package com.elrenia.android.appdevmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrenia.android.appdevmanager.views.DualLineCustomStyledTabView;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: saved configuration, and what the configuration screen shows. */
final class Screens {
	private Screens() {
	}

	/** Saves packages as the screen stores them: "package#flag" values under pkgs_N. */
	static void savePackages(String currentPkg, String... pkgData) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("configData", Context.MODE_PRIVATE).edit().clear();
		for (int i = 0; i < pkgData.length; i++) {
			// Keys are numbered from 0 in argument order, so three entries give pkgs_0, pkgs_1 and
			// pkgs_2.
			editor.putString("pkgs_" + i, pkgData[i]);
		}
		editor.putString("currentPkg", currentPkg).commit();
	}

	/** The tab's top and bottom lines, as "TOP | bottom". */
	static String tab(WidgetConfigurationActivity activity, int index) {
		// Child 0 of the indicator holds the tabs, and index counts from 0.
		DualLineCustomStyledTabView tab = (DualLineCustomStyledTabView) ((ViewGroup) ((ViewGroup) activity
				.findViewById(R.id.contentViewPagerIndicator)).getChildAt(0)).getChildAt(index);
		return ((TextView) tab.getChildAt(0)).getText() + " | " + ((TextView) tab.getChildAt(1)).getText();
	}

	/** Chooses the action mode's search item; the action bar then holds the search field. */
	static android.widget.EditText openSearchField(WidgetConfigurationActivity activity) {
		activity.actionMode.getMenu().performIdentifierAction(2, 0);
		AppStart.settle();
		return (android.widget.EditText) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.searchEditText);
	}

	static ExpandableListView installedList(WidgetConfigurationActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.pkgExpandableListView);
	}

	/** The row of the installed page that shows the package, laid out as the list shows it. */
	static View packageRow(WidgetConfigurationActivity activity, String packageName) {
		ExpandableListView list = installedList(activity);
		// A list that has not been laid out has no child rows. Only rows that fit in these 2000
		// pixels are created and searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView sub = (TextView) row.findViewById(R.id.groupSubTextView);
			// Rows without a groupSubTextView are skipped, and the package name must match
			// exactly.
			if (sub != null && packageName.equals(sub.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row for " + packageName);
	}
}
