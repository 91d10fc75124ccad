package com.elrenia.android.appdevmanager;

import static com.elrenia.android.appdevmanager.Screens.installedList;
import static com.elrenia.android.appdevmanager.Screens.openSearchField;
import static com.elrenia.android.appdevmanager.Screens.packageRow;
import static com.elrenia.android.appdevmanager.Screens.savePackages;
import static com.elrenia.android.appdevmanager.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationScreenTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStart.installStandInApps(app);
		// Notes is saved with flag false, and com.example.gone, which is absent from the device,
		// with flag true. With the app itself, Notes and Tracker installed, this gives 3 installed
		// packages with 1 starred, and 1 missing package.
		savePackages("com.example.notes", "com.example.notes#false", "com.example.gone#true");
	}

	/** Crouton queues its popups in one static manager, which outlives each test's looper. */
	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
	}

	private WidgetConfigurationActivity open() {
		return AppStart.placeWidget(app);
	}

	/**
	 * Runs an action mode menu item by id, then settles the looper so its posted work has run
	 * before the checks.
	 */
	private void clickAction(WidgetConfigurationActivity activity, int itemId) {
		activity.actionMode.getMenu().performIdentifierAction(itemId, 0);
		AppStart.settle();
	}

	@Test
	public void loadsInstalledPackagesWithProgressDialogAndCounts() {
		WidgetConfigurationActivity activity = open();

		// The latest dialog is the load's progress dialog, and it has already been dismissed
		// because placeWidget settles until the load is done.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		ExpandableListView list = installedList(activity);
		// Three groups: the app itself, Notes and Tracker. The tab shows the total, then the
		// starred count in brackets.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("INSTALLED | 3 [1]", tab(activity, 0));
		assertTrue(((android.widget.CheckBox) packageRow(activity, "com.example.notes")
				.findViewById(R.id.groupCheckBox)).isChecked());
	}

	@Test
	public void notInstalledPageListsSavedPackagesMissingFromTheDevice() {
		WidgetConfigurationActivity activity = open();

		assertEquals("NOT INSTALLED | 1 [1]", tab(activity, 1));
		ExpandableListView missing = (ExpandableListView) activity.findViewById(R.id.notInstalledExpandableListView);
		assertEquals(View.VISIBLE, missing.getVisibility());
		assertEquals("{includeInDevAppList=true, pkgName=, pkgStatus=com.example.gone}",
				missing.getExpandableListAdapter().getGroup(0).toString());
	}

	@Test
	public void notInstalledPageShowsItsEmptyViewWhenNothingIsMissing() {
		// Replaces setUp's saved list with one that lacks com.example.gone, so no saved package is
		// missing and the page falls back to its empty view.
		savePackages("com.example.notes", "com.example.notes#false");
		WidgetConfigurationActivity activity = open();

		assertEquals(View.GONE, activity.findViewById(R.id.notInstalledExpandableListView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notInstalledEmptyTextView).getVisibility());
	}

	@Test
	public void starringAndUnstarringAPackageFollowsInTheCounts() {
		WidgetConfigurationActivity activity = open();

		// Starring Tracker records it in packageFlags with flag false and raises the starred count
		// from 1 to 2. A second click removes the entry, and the count returns to 1.
		packageRow(activity, "com.example.tracker").findViewById(R.id.groupCheckBox).performClick();
		assertEquals(Boolean.FALSE, activity.packageFlags.get("com.example.tracker"));
		assertEquals("INSTALLED | 3 [2]", tab(activity, 0));

		packageRow(activity, "com.example.tracker").findViewById(R.id.groupCheckBox).performClick();
		assertFalse(activity.packageFlags.containsKey("com.example.tracker"));
		assertEquals("INSTALLED | 3 [1]", tab(activity, 0));
	}

	/**
	 * Finds the on-screen view of a package's first child row. The group row's flat position is
	 * mapped to a packed position to get its group index. The packed position of child 0 is then
	 * mapped back to a flat position, and subtracting the first visible position gives an index
	 * among the list's views. For example, with Tracker expanded as group 2 and the list at its
	 * top, child 0 is flat position 3, so the result is view 3. The result is null when that row
	 * is off screen.
	 */
	private View childRow(WidgetConfigurationActivity activity, String packageName) {
		ExpandableListView list = installedList(activity);
		int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(
				list.getPositionForView(packageRow(activity, packageName))));
		return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
				- list.getFirstVisiblePosition());
	}

	@Test
	public void killServicesFlagIsSetAndClearedFromThePackagesComponents() {
		WidgetConfigurationActivity activity = open();
		// Tracker is expanded first so that its child row exists.
		packageRow(activity, "com.example.tracker").findViewById(R.id.groupImageButton).performClick();

		View child = childRow(activity, "com.example.tracker");
		assertEquals("services:", ((TextView) child.findViewById(R.id.childHeadTextView)).getText());
		// Checking the services box sets Tracker's flag to true, which also puts the unstarred
		// Tracker into packageFlags.
		child.findViewById(R.id.childCheckBox).performClick();
		assertEquals(Boolean.TRUE, activity.packageFlags.get("com.example.tracker"));

		// childRow is looked up again because the list may rebuild its views after the click.
		// Unchecking sets the flag to false rather than removing the entry.
		childRow(activity, "com.example.tracker").findViewById(R.id.childCheckBox).performClick();
		assertEquals(Boolean.FALSE, activity.packageFlags.get("com.example.tracker"));
	}

	@Test
	public void expandingAPackageCollapsesTheOpenOne() {
		WidgetConfigurationActivity activity = open();
		ExpandableListView list = installedList(activity);

		// Group indexes follow list order, with Notes as group 1 and Tracker as group 2, so
		// expanding Tracker must collapse Notes.
		packageRow(activity, "com.example.notes").findViewById(R.id.groupImageButton).performClick();
		assertTrue(list.isGroupExpanded(1));
		packageRow(activity, "com.example.tracker").findViewById(R.id.groupImageButton).performClick();
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(1));
	}

	@Test
	public void starAllShowsTheUndoPopupAndUndoRestoresStarsAndCounts() {
		WidgetConfigurationActivity activity = open();

		// Item 0 stars every package. The count goes to 3, the unstarred Tracker enters
		// packageFlags with flag false, and the popup's message view reads "Starred all."
		clickAction(activity, 0);
		assertEquals("INSTALLED | 3 [3]", tab(activity, 0));
		assertEquals(Boolean.FALSE, activity.packageFlags.get("com.example.tracker"));
		TextView message = (TextView) activity.findViewById(R.id.topTextView);
		assertEquals("Starred all.", message.getText().toString());

		// Undo restores the stars as they were before. Tracker leaves packageFlags, its box
		// clears, the count falls back to 1, and undoCrouton returns to null.
		activity.findViewById(R.id.undoButton).performClick();
		AppStart.settle();
		assertEquals("INSTALLED | 3 [1]", tab(activity, 0));
		assertFalse(activity.packageFlags.containsKey("com.example.tracker"));
		assertFalse(((android.widget.CheckBox) packageRow(activity, "com.example.tracker")
				.findViewById(R.id.groupCheckBox)).isChecked());
		assertEquals(null, activity.undoCrouton);
	}

	@Test
	public void unstarAllClearsTheStarsAndTheCount() {
		WidgetConfigurationActivity activity = open();

		// Item 1 unstars every package. With no stars, the tab shows the total alone, without
		// brackets.
		clickAction(activity, 1);
		assertEquals("INSTALLED | 3", tab(activity, 0));
		assertFalse(activity.packageFlags.containsKey("com.example.notes"));
		assertEquals("Unstarred all.", ((TextView) activity.findViewById(R.id.topTextView)).getText().toString());
	}

	@Test
	public void searchFiltersAsYouTypeAndReturnsToTheActionMode() {
		WidgetConfigurationActivity activity = open();

		EditText search = openSearchField(activity);
		search.setText("com.");
		assertEquals("INSTALLED | 3 [1]", tab(activity, 0));
		search.setText("example");
		assertEquals(2, installedList(activity).getExpandableListAdapter().getGroupCount());
		assertEquals("INSTALLED | 2 of 3 [1]", tab(activity, 0));

		// The search key closes the field and brings back the action mode, whose item 2 now offers
		// to clear the search. Clearing shows all three packages again, and finishing the action
		// mode finishes the activity.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppStart.settle();
		assertEquals("clear search", activity.actionMode.getMenu().findItem(2).getTitle());

		clickAction(activity, 2);
		assertEquals(3, installedList(activity).getExpandableListAdapter().getGroupCount());
		activity.actionMode.finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchIgnoresCaseAndASearchHidingNothingIsNoFilter() {
		WidgetConfigurationActivity activity = open();
		EditText search = openSearchField(activity);
		// Matching ignores case, so the upper-case query still finds Notes and the filter is
		// active. A query that matches every package leaves filterActive false even though the
		// field is not empty.
		search.setText("EXAMPLE.NOTES");
		assertEquals(1, installedList(activity).getExpandableListAdapter().getGroupCount());
		assertTrue(activity.filterActive);
		search.setText("com.");
		assertEquals(3, installedList(activity).getExpandableListAdapter().getGroupCount());
		assertFalse(activity.filterActive);
	}

	@Test
	public void starAllWithEveryPackageStarredChangesNothing() {
		// Every installed package is saved as starred, so star all has nothing to change, sets no
		// undo popup and leaves the count at 3.
		savePackages("com.example.notes", "com.example.notes#false", "com.example.tracker#false",
				"com.elrenia.android.appdevmanager#false");
		WidgetConfigurationActivity activity = open();

		clickAction(activity, 0);
		assertEquals(null, activity.undoCrouton);
		assertEquals("INSTALLED | 3 [3]", tab(activity, 0));
	}

	@Test
	public void backAndUpFromTheSearchFieldReturnToTheActionMode() {
		WidgetConfigurationActivity activity = open();

		openSearchField(activity);
		// Back and the Up item each end the search mode and start a fresh action mode without
		// finishing the activity. The identity check shows that the mode object was replaced.
		com.actionbarsherlock.view.ActionMode searchMode = activity.actionMode;
		activity.onBackPressed();
		assertTrue(activity.actionMode != searchMode);
		assertFalse(activity.isFinishing());

		openSearchField(activity);
		searchMode = activity.actionMode;
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.actionMode != searchMode);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pagesSwitchByTabAndBySwipe() {
		WidgetConfigurationActivity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.contentViewPager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.contentViewPagerIndicator)).getChildAt(0);

		// A tab click moves the pager and the activity's selectedIndex. An animated pager change
		// moves selectedIndex back and selects the matching tab.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, activity.selectedIndex);

		pager.setCurrentItem(0, true);
		assertEquals(0, activity.selectedIndex);
		assertTrue(tabs.getChildAt(0).isSelected());
	}

	@Test
	public void doneSavesThePackagesRefreshesTheWidgetAndReturnsItsId() {
		// A second widget id is bound as well. The result must still carry WIDGET_ID, the id given
		// in the configuration intent.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(3,
				new android.content.ComponentName(app, WidgetProvider.class));
		WidgetConfigurationActivity activity = open();
		packageRow(activity, "com.example.tracker").findViewById(R.id.groupCheckBox).performClick();

		activity.actionMode.finish();
		AppStart.settle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(AppStart.WIDGET_ID, shadowOf(activity).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		SharedPreferences prefs = app.getSharedPreferences("configData", Context.MODE_PRIVATE);
		List<Object> saved = new ArrayList<Object>();
		// Reads the saved list as consecutive keys pkgs_0, pkgs_1 and so on, stopping at the first
		// absent key. The newly starred Tracker and the missing com.example.gone must both be in
		// it.
		for (int i = 0; prefs.contains("pkgs_" + i); i++) {
			saved.add(prefs.getString("pkgs_" + i, null));
		}
		assertTrue(saved.toString(), saved.contains("com.example.tracker#false"));
		assertTrue(saved.toString(), saved.contains("com.example.gone#true"));
		String currentPkg = prefs.getString("currentPkg", "");
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(AppStart.WIDGET_ID);
		// The widget, refreshed on finish, shows the saved currentPkg as its text.
		assertEquals(currentPkg, ((TextView) widget.findViewById(R.id.widgetTextView)).getText().toString());
	}

	@Test
	public void cancelledLoadShowsTheRetryPageWhoseButtonReloads() {
		// The executor override queues each AsyncTask's work in held instead of running it, so the
		// test decides when each load runs.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		WidgetConfigurationActivity activity = open();

		// Cancelling the progress dialog while the first load waits shows the retry page and sets
		// the action mode subtitle to "Retry".
		ShadowDialog.getLatestDialog().cancel();
		AppStart.settle();
		View retry = activity.findViewById(R.id.retryButton);
		assertNotNull(retry);
		assertEquals("Retry", activity.actionMode.getSubtitle());

		// The held list is copied before its tasks run, because running them may add to it. Retry
		// then starts a second load, the second entry in held, and only entries from index 1 on
		// are run, so the reloaded list shows all three packages again.
		for (Runnable task : new ArrayList<Runnable>(held)) {
			task.run();
		}
		AppStart.settle();
		retry.performClick();
		AppStart.settle();
		assertEquals(2, held.size());
		for (Runnable task : new ArrayList<Runnable>(held.subList(1, held.size()))) {
			task.run();
		}
		AppStart.settle();
		assertEquals(3, installedList(activity).getExpandableListAdapter().getGroupCount());
		assertEquals("Package selection", activity.actionMode.getSubtitle());
	}

	/** An empty package list, first with the progress dialog, then without it on the retried load. */
	@Test
	public void failedLoadShowsTheRetryPageAndRetryLoadsAgain() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		WidgetConfigurationActivity activity = open();
		// Removing every package, the app included, before the held load runs gives that load an
		// empty package list, which the screen treats as a failure.
		for (String pkg : new String[] { app.getPackageName(), "com.example.notes", "com.example.tracker" }) {
			shadowOf(app.getPackageManager()).removePackage(pkg);
		}

		held.get(0).run();
		AppStart.settle();
		assertEquals("Retry", activity.actionMode.getSubtitle());
		activity.findViewById(R.id.retryButton).performClick();
		AppStart.settle();
		assertEquals(2, held.size());
		// The retried load is the second held task. It also finds no packages, shows no progress
		// dialog, and leaves the retry page in place.
		held.get(1).run();
		AppStart.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Retry", activity.actionMode.getSubtitle());
		assertNotNull(activity.findViewById(R.id.retryButton));
	}
}
