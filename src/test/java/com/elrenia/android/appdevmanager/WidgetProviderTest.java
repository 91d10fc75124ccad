/*
 * Checks WidgetProvider under Robolectric: each test sends an update broadcast, reads the views
 * the shadow AppWidgetManager keeps for the bound widget id, and clicks its buttons to see which
 * activity is started. setUp binds AppStart.WIDGET_ID to the provider and saves three packages
 * with com.example.notes as current, so the current package and the launch flags all come from
 * configData.
 */
package com.elrenia.android.appdevmanager;

import static com.elrenia.android.appdevmanager.Screens.savePackages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStart.installStandInApps(app);
		// Binds the id to the provider so the update has a widget to render into and getViewFor
		// can return its views.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(AppStart.WIDGET_ID,
				new ComponentName(app, WidgetProvider.class));
		savePackages("com.example.notes", "com.example.notes#false", "com.example.tracker#true",
				"com.example.gone#false");
	}

	private View update() {
		// The explicit class aims the broadcast at WidgetProvider alone.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider.class));
		AppStart.settle();
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(AppStart.WIDGET_ID);
	}

	/** Clicks the widget's button as the home screen does, and returns what it started. */
	private Intent press(int buttonId) {
		// The views are rendered afresh before the click, and the start is read from the
		// application's shadow because no activity is running.
		update().findViewById(buttonId).performClick();
		AppStart.settle();
		return shadowOf(app).getNextStartedActivity();
	}

	private String currentPkg() {
		return app.getSharedPreferences("configData", Context.MODE_PRIVATE).getString("currentPkg", null);
	}

	@Test
	public void updateShowsTheCurrentPackageAndItsLaunchButton() {
		View widget = update();
		assertEquals("com.example.notes", ((TextView) widget.findViewById(R.id.widgetTextView)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.launchAppImageButton).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.launchAppDisabledImageButton).getVisibility());

		// With notes#false the launch button showed; with tracker#true as current the disabled
		// button shows instead, so a true flag turns launching off.
		savePackages("com.example.tracker", "com.example.tracker#true");
		widget = update();
		assertEquals(View.GONE, widget.findViewById(R.id.launchAppImageButton).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.launchAppDisabledImageButton).getVisibility());
	}

	@Test
	public void nextCyclesThroughTheSavedPackagesAndWraps() {
		Set<String> seen = new HashSet<String>();
		// Starting from notes, three presses over the three saved packages must each land on a
		// different one, the third back on notes.
		for (int i = 0; i < 3; i++) {
			press(R.id.nextAppImageButton);
			seen.add(currentPkg());
		}
		assertEquals(3, seen.size());
		assertEquals("com.example.notes", currentPkg());
		assertEquals("com.example.notes", ((TextView) update().findViewById(R.id.widgetTextView)).getText().toString());
	}

	@Test
	public void appDetailsOpensTheSystemDetailsOfTheCurrentPackage() {
		Intent started = press(R.id.appDetailsButton);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The data is "package:" followed by the current package, here com.example.notes.
		assertEquals("package:com.example.notes", started.getDataString());
	}

	@Test
	public void servicesOpensTheRunningServicesScreen() {
		Intent started = press(R.id.servicesButton);
		assertEquals("com.android.settings.Settings$RunningServicesActivity", started.getComponent().getClassName());
	}

	@Test
	public void launchStartsTheCurrentPackagesLauncherActivity() {
		Intent started = press(R.id.launchAppImageButton);
		// Expects the launcher-category intent for notes to name com.example.notes.MainActivity as
		// its component.
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"), started.getComponent());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void configOpensTheConfigurationScreen() {
		Intent started = press(R.id.configImageButton);
		assertEquals(WidgetConfigurationActivity.class.getName(), started.getComponent().getClassName());
	}
}
