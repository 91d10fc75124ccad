package com.elrenia.android.appdevmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrenia.android.appdevmanager.views.DualLineCustomStyledTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * The app's start in Robolectric, its host here: not a test, run only by its own command (README).
 * With stand-in apps on Robolectric's package manager, it does the home screen's part: places the
 * widget (binds an id for WidgetProvider, opens WidgetConfigurationActivity with
 * ACTION_APPWIDGET_CONFIGURE and that id), delivers APPWIDGET_UPDATE, and prints what the
 * configuration screen and the widget show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Any id works. Tests compare the configuration result's widget id extra against this value.
	 */
	static final int WIDGET_ID = 7;

	/** Stand-ins for a device's apps: Notes has a launcher activity and a service, Tracker neither. */
	public static void installStandInApps(Application app) throws PackageManager.NameNotFoundException {
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		// The package is installed before its activity is added. Only Notes gets a MAIN/LAUNCHER
		// filter, so only Notes resolves as launchable.
		packageManager.installPackage(standInPackage("com.example.notes", "Notes"));
		ComponentName notesMain = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
		packageManager.addActivityIfNotPresent(notesMain);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(notesMain, launcher);
		// Tracker gets no activity at all, so the first components listed for it are its services.
		packageManager.installPackage(standInPackage("com.example.tracker", "Tracker"));
	}

	private static PackageInfo standInPackage(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// nonLocalizedLabel gives the app a label without any resources behind it.
		info.applicationInfo.nonLocalizedLabel = label;
		ServiceInfo service = new ServiceInfo();
		service.packageName = packageName;
		service.name = packageName + ".SyncService";
		service.applicationInfo = info.applicationInfo;
		info.services = new ServiceInfo[] { service };
		return info;
	}

	/** Places the widget as a launcher does and opens its configuration screen. */
	public static WidgetConfigurationActivity placeWidget(Application app) {
		// The id is bound to WidgetProvider before the screen opens, as a launcher does. The
		// screen receives the same id through EXTRA_APPWIDGET_ID.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID,
				new ComponentName(app, WidgetProvider.class));
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app, WidgetConfigurationActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
		// setup() takes the activity through create, start, resume and visible. settle() then runs
		// what those steps posted.
		WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class,
				configure).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper past the posted work, such as the action mode that starts 20 ms later. */
	public static void settle() {
		// Five rounds give 250 ms of looper time. The real 50 ms sleeps leave background threads
		// time to finish and post their results.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of swallowing it.
				Thread.currentThread().interrupt();
			}
		}
		// A final idle runs whatever the last round made due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		installStandInApps(app);
		WidgetConfigurationActivity activity = placeWidget(app);

		System.out.println("== Configuration screen ==");
		System.out.println("action mode: " + activity.actionMode.getTitle() + " / " + activity.actionMode.getSubtitle());
		// The indicator's first child is the tab strip. Each tab holds two TextViews: the title
		// line and the count line.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.contentViewPagerIndicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			DualLineCustomStyledTabView tab = (DualLineCustomStyledTabView) tabs.getChildAt(i);
			System.out.println("tab: " + ((TextView) tab.getChildAt(0)).getText() + " | "
					+ ((TextView) tab.getChildAt(1)).getText());
		}
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.pkgExpandableListView);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			System.out.println("package: " + list.getExpandableListAdapter().getGroup(i));
		}

		// An explicit class, so only WidgetProvider receives the update.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(app, WidgetProvider.class));
		settle();
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(WIDGET_ID);
		System.out.println("== Widget " + WIDGET_ID + " ==");
		System.out.println("text: \"" + ((TextView) widget.findViewById(R.id.widgetTextView)).getText() + "\"");
		int[] buttons = { R.id.appDetailsButton, R.id.servicesButton, R.id.launchAppImageButton,
				R.id.launchAppDisabledImageButton, R.id.nextAppImageButton, R.id.configImageButton };
		for (int id : buttons) {
			TextView button = (TextView) widget.findViewById(id);
			// Only visible buttons are printed. Disabled ones are marked.
			if (button.getVisibility() == View.VISIBLE) {
				System.out.println("button: " + button.getText() + (button.isEnabled() ? "" : " (disabled)"));
			}
		}
	}
}
