/*
 * Drives the widget configuration screen under Robolectric to check its launch options page, the
 * bypassConfigOnLaunch preference, and the options menu reached from the search field. Each test
 * starts from setUp, which clears the configData preferences and saves one package, so
 * bypassConfigOnLaunch is unset (read as false) until a test writes it. Menu clicks go through the
 * activity's shadow, and AppStart.settle() is called after each click before the resulting views
 * are looked up.
 */
package com.elrenia.android.appdevmanager;

import static com.elrenia.android.appdevmanager.Screens.savePackages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchOptionsAndMenuTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStart.installStandInApps(app);
		// Clears configData, then writes pkgs_0 = "com.example.notes#true" and currentPkg =
		// "com.example.notes"; the clear is why the bypass box starts unchecked.
		savePackages("com.example.notes", "com.example.notes#true");
	}

	/**
	 * The same preferences file that savePackages writes, so tests read back what the screen
	 * stores.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("configData", Context.MODE_PRIVATE);
	}

	/** The options menu shows when the action bar holds the search field. */
	private WidgetConfigurationActivity openSearchField() {
		WidgetConfigurationActivity activity = AppStart.placeWidget(app);
		Screens.openSearchField(activity);
		return activity;
	}

	@Test
	public void launchOptionsPageStoresTheBypassOption() {
		WidgetConfigurationActivity activity = openSearchField();
		shadowOf(activity).clickMenuItem(R.id.configmenu_launch_options);
		AppStart.settle();

		assertNotNull(activity.findViewById(R.id.launchOptionsLinearLayout));
		assertEquals("Launch options", activity.actionMode.getSubtitle());
		CheckBox bypass = (CheckBox) activity.findViewById(R.id.bypassCheckBox);
		// The box reads unchecked because setUp's clear left bypassConfigOnLaunch absent, and one
		// click must then store true.
		assertFalse(bypass.isChecked());
		bypass.performClick();
		assertTrue(prefs().getBoolean("bypassConfigOnLaunch", false));
	}

	@Test
	public void placingAWidgetWithBypassOnFinishesWithTheSavedPackages() {
		// Written before the widget is placed, so the screen sees the option while it starts.
		prefs().edit().putBoolean("bypassConfigOnLaunch", true).commit();
		WidgetConfigurationActivity activity = AppStart.placeWidget(app);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(AppStart.WIDGET_ID, shadowOf(activity).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The saved package entry survives the early finish, and the option itself stays on.
		assertTrue(prefs().getAll().containsValue("com.example.notes#true"));
		assertTrue(prefs().getBoolean("bypassConfigOnLaunch", false));
	}

	@Test
	public void withBypassOffOrFromTheWidgetsConfigButtonTheScreenStays() {
		// Bypass is still unset here, so placing a widget leaves the screen open.
		assertFalse(AppStart.placeWidget(app).isFinishing());

		prefs().edit().putBoolean("bypassConfigOnLaunch", true).commit();
		// Started with Robolectric's default intent instead of through AppStart.placeWidget, so
		// the screen stays open even though bypass is now on.
		WidgetConfigurationActivity fromWidget = org.robolectric.Robolectric
				.buildActivity(WidgetConfigurationActivity.class).setup().get();
		AppStart.settle();
		assertFalse(fromWidget.isFinishing());
	}

	@Test
	public void optionsMenuFromTheSearchFieldReachesEachPage() {
		WidgetConfigurationActivity activity = openSearchField();
		// A PopupMenu with no anchor serves only to supply an empty Menu for onCreatePanelMenu to
		// fill.
		android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
		assertTrue(activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("Launch options", menu.findItem(R.id.configmenu_launch_options).getTitle().toString());
		assertNotNull(menu.findItem(R.id.configmenu_package_list));
		assertNotNull(menu.findItem(R.id.configmenu_about));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.configmenu_launch_options));
		AppStart.settle();
		assertNotNull(activity.findViewById(R.id.launchOptionsLinearLayout));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.configmenu_package_list));
		AppStart.settle();
		assertNotNull(activity.findViewById(R.id.pkgExpandableListView));

		// About opens its own activity, so the check is on the next started intent rather than on
		// a view.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.configmenu_about));
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
