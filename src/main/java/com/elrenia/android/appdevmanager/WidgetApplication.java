/*
 * Holds the home-screen widget's state and carries out the actions its buttons request, all keyed
 * on the "currentPkg" entry in the private "configData" preferences. updateWidgets rebuilds the
 * views of every WidgetProvider widget from that entry, wiring each button to a broadcast back to
 * WidgetProvider with an action string from resources. The other public methods read the same
 * entry to open settings screens or start the chosen app. nextApp moves "currentPkg" to the
 * following "pkgs_" entry and then rebuilds the widgets, so the widget text follows the new
 * choice.
 */
package com.elrenia.android.appdevmanager;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WidgetApplication extends Application {
    public int installedCount = 0;
    public int missingCount = 0;
    public int starredCount = 0;
    public int missingStarredCount = 0;
    public int shownCount = 0;
    public int shownStarredCount = 0;
    public int includedTotal = 0;
    public List appList;
    public List componentList;
    
	//-------------------------------------------------------------------------------------
	// Method to open the App details activity for given app
	//-------------------------------------------------------------------------------------
    public static void openAppDetails(Context ctx, String pkg) {
        Intent intent = new Intent();
        
        // FLAG_ACTIVITY_NEW_TASK is required because callers pass non-Activity contexts such as
        // the Application itself, and starting an activity from those without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
        		Intent.FLAG_ACTIVITY_NEW_TASK);

        final int apiLevel = Build.VERSION.SDK_INT;
        // From Gingerbread on, the public settings action with a "package:" URI opens the details
        // screen; older releases need the settings app's InstalledAppDetails component named
        // explicitly.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", pkg, null);
            intent.setData(uri);
        } else { // below 2.3
            // The extra's key depends on the release: Froyo reads "pkg", and earlier releases read
            // the longer key.
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkg);
        }
        ctx.startActivity(intent);
    }

  //-------------------------------------------------------------------------------------
	// Private method to update the current widgets with the latest data
	//-------------------------------------------------------------------------------------
    private void updateWidgets() {
		ComponentName comp = new ComponentName(getBaseContext(), 
				WidgetProvider.class);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
				getBaseContext());
		// Only widgets of this provider are returned; with none placed, the loop body never runs
		// and nothing is updated.
		int[] widgetID = appWidgetManager.getAppWidgetIds(comp);

		for (int widgetIn : widgetID) {
			RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(),
					R.layout.widget_main_4x1);
			// The sub-panel is cleared before the template is added again, so each rebuild starts
			// from the base layout's own container instead of stacking copies.
			remoteViews.removeAllViews(R.id.subPanelLinearLayout);
			remoteViews.addView(R.id.subPanelLinearLayout, 
					new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_buttons_subpanel_proforma));
			// The package-name header template is added only for small, normal and large screens;
			// other size classes, such as xlarge, keep the header area as the base layout defines
			// it.
			if (((getResources().getConfiguration().screenLayout & 
					Configuration.SCREENLAYOUT_SIZE_MASK) == 
					Configuration.SCREENLAYOUT_SIZE_SMALL) ||
					((getResources().getConfiguration().screenLayout & 
							Configuration.SCREENLAYOUT_SIZE_MASK) == 
							Configuration.SCREENLAYOUT_SIZE_NORMAL) ||
					((getResources().getConfiguration().screenLayout & 
							Configuration.SCREENLAYOUT_SIZE_MASK) == 
							Configuration.SCREENLAYOUT_SIZE_LARGE)) {
				remoteViews.removeAllViews(R.id.pkgNameHeaderAreaLinearLayout);
				remoteViews.addView(R.id.pkgNameHeaderAreaLinearLayout, 
						new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_pkgheader_proforma));
			}
        
			SharedPreferences settings = getApplicationContext().getSharedPreferences("configData", MODE_PRIVATE);
			// Falls back to an empty string when no package has been chosen yet, and that is what
			// the widget then shows.
			String currentPkg = settings.getString("currentPkg", "");
			remoteViews.setTextViewText(R.id.widgetTextView, currentPkg);
			
			// Determine if a "launchable" intent exists for this app.
			Intent testIntent = null;
			PackageManager pm = getPackageManager();
			boolean isLaunchable = false;
			
			// A launcher entry exists when some activity in the package answers MAIN with
			// CATEGORY_LAUNCHER; this decides which launch button is shown below.
			testIntent = new Intent(Intent.ACTION_MAIN, null);
			testIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			testIntent.setPackage(currentPkg);
			List<ResolveInfo> acts = pm.queryIntentActivities(testIntent, 0);
			if ((acts != null) && (!acts.isEmpty()))
			{
				isLaunchable = true;
			}
			
	      	Intent displayAppSettingsIntent = new Intent(getBaseContext(), WidgetProvider.class);
	      	displayAppSettingsIntent.setAction(getBaseContext().getString(R.string.widget_action_display_app_settingsmanager, null));
	      	PendingIntent displayAppSettingsPendingIntent = null;
	      	
	      	// Every button's broadcast uses request code 1010, but pending intents are matched
	      	// with Intent.filterEquals, which compares the action, so each distinct action string
	      	// keeps its own PendingIntent; FLAG_UPDATE_CURRENT reuses an existing match.
	      	displayAppSettingsPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, 
	      			displayAppSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      	
	      	remoteViews.setOnClickPendingIntent(R.id.appDetailsButton,
	      			displayAppSettingsPendingIntent);
	      	
	      	Intent servicesIntent = new Intent(getBaseContext(), WidgetProvider.class);
	      	servicesIntent.setAction(getBaseContext().getString(R.string.widget_action_show_services, null));
	      	PendingIntent servicesPendingIntent = null;
	      	
	      	servicesPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, 
	      			servicesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      	
	      	remoteViews.setOnClickPendingIntent(R.id.servicesButton,
	      			servicesPendingIntent);
	      	
	      	// Exactly one of the two launch buttons is visible: the active one gets the launch
	      	// broadcast, and the disabled one is shown when no launcher activity was found.
	      	if (isLaunchable) {
	      	  	Intent launchAppIntent = new Intent(getBaseContext(), WidgetProvider.class);
	      	  	launchAppIntent.setAction(getBaseContext().getString(R.string.widget_action_launch_app, null));
	      	  	PendingIntent launchApppendingIntent = null;

	      	  	launchApppendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, 
	      			launchAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      	
	      	  	remoteViews.setOnClickPendingIntent(R.id.launchAppImageButton,
	      			launchApppendingIntent);
	      	  	remoteViews.setViewVisibility(R.id.launchAppImageButton, View.VISIBLE);
	      	  	remoteViews.setViewVisibility(R.id.launchAppDisabledImageButton, View.GONE);	      	  	
	      	}
	      	else
	      	{
	      		remoteViews.setViewVisibility(R.id.launchAppImageButton, View.GONE);
	      		remoteViews.setViewVisibility(R.id.launchAppDisabledImageButton, View.VISIBLE);
	      	}
	      	
	      	Intent nextAppIntent = new Intent(getBaseContext(), WidgetProvider.class);
	      	nextAppIntent.setAction(getBaseContext().getString(R.string.widget_action_next_app, null));
	      	PendingIntent nextApppendingIntent = null;
	      	
	      	nextApppendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, 
	      			nextAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      	
	      	remoteViews.setOnClickPendingIntent(R.id.nextAppImageButton,
	      			nextApppendingIntent);
	      	
	      	Intent configIntent = new Intent(getBaseContext(), WidgetProvider.class);
	      	configIntent.setAction(getBaseContext().getString(R.string.widget_action_display_configuration, null));
	      	PendingIntent configPendingIntent = null;
	      	
	      	configPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, 
	      			configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      	
	      	remoteViews.setOnClickPendingIntent(R.id.configImageButton,
	      			configPendingIntent);
			
			// Pushes the whole rebuilt view set for this widget id, replacing what the widget
			// showed before.
			appWidgetManager.updateAppWidget(widgetIn, remoteViews);
		}
    }
    
	//-------------------------------------------------------------------------------------
	// Method to refresh widgets
	//-------------------------------------------------------------------------------------
	public final void refresh() {
	 	// Public entry point used from outside to rebuild every widget with the stored package.
	 	updateWidgets();
	}
    
	//-------------------------------------------------------------------------------------
	// Method to open the app details activity for the current app
	//-------------------------------------------------------------------------------------
    public final void openCurrentAppDetails() {
    	SharedPreferences settings = getSharedPreferences("configData", MODE_PRIVATE);
    	String currentPkg = settings.getString("currentPkg", "");
    	
    	// Both branches open details for the stored package and differ only in the Context passed:
    	// the application itself when a package is set, otherwise its base context.
    	if (!"".equals(currentPkg)) {
    		openAppDetails(this, currentPkg);
    	}
    	else {
    		openAppDetails(getBaseContext(), currentPkg);
    	}
    }
	//-------------------------------------------------------------------------------------
	// Method to cycle to the next app in the configuration list
	//-------------------------------------------------------------------------------------
	public final void nextApp() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("configData", MODE_PRIVATE);
		String currentPkg = "";
		// A snapshot of all stored preferences; the cycle follows whatever order this map iterates
		// in.
		Map<String, ?> allPrefs = settings.getAll();
		
		// Access current pkg
		currentPkg = settings.getString("currentPkg", "");
		// Iterate through entire list
		String nextPkg = "";
		int appListCount = 0;
		boolean currentPkgFound = false;
		String firstPkg = "";
		Iterator<?> entries = allPrefs.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<?, ?> key = (Map.Entry<?, ?>)entries.next();
			// Only keys starting with "pkgs_" whose values are strings take part; "currentPkg" and
			// other entries are skipped.
			if (((String)key.getKey()).startsWith("pkgs_", 0)) {
				if (key.getValue().getClass() == String.class) {
	   		   		String tempVal = (String) key.getValue();
		    		// Each entry's value is split on '#', and its first field is the package name.
		    		// With "pkgs_a"→"com.x#…" then "pkgs_b"→"com.y#…" and current "com.x", the
		    		// first pass records com.x as first and marks it found, and the second sets
		    		// nextPkg to com.y and stops.
		    		String[] buff = tempVal.split("\\#");
		    		// appListCount only tells whether this is the first qualifying entry, so
		    		// firstPkg is set once.
		    		if (appListCount == 0)
		    		{
		    			firstPkg = buff[0];
		    		}
		    		if (currentPkgFound == true)
		    		{
		    			nextPkg = buff[0];
		    			break; //exit while loop
		    		}
	    			if ((currentPkg.equals(buff[0]))) {
	    				currentPkgFound = true;
	    			}
		    		appListCount++;
	    		}
			}
		}
		// No successor was found when the current package is the last entry or is not listed at
		// all; both cases wrap to the first entry. With no "pkgs_" entries, firstPkg is still
		// empty and that is stored.
		if ((nextPkg == null) || "".equals(nextPkg))
		{
			// Wrap around, next pkg is first pkg in list
			nextPkg = firstPkg;
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("currentPkg", nextPkg);
		// commit writes synchronously before updateWidgets reads "currentPkg" back, so the rebuilt
		// widget shows the new package.
		editor.commit();
		updateWidgets();
	}

	//-------------------------------------------------------------------------------------
	// Method to open the running services tab for the current app
	//-------------------------------------------------------------------------------------
	public final void openRunningServices() {
		SharedPreferences settings = getSharedPreferences("configData", MODE_PRIVATE);
		String currentPkg = settings.getString("currentPkg", "");
		
        PackageManager pm = getPackageManager();
        
        try {
            // A missing package only prints a stack trace; the services screen still opens
            // afterwards.
            pm.getPackageInfo(currentPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
            
        Intent sintent = new Intent(Intent.ACTION_VIEW);
        
        final int apiLevel = Build.VERSION.SDK_INT;
        // The settings component that shows running services depends on the release: Honeycomb and
        // later use the Settings$RunningServicesActivity inner class, and earlier releases use
        // RunningServices.
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) { // 3.0 and above
            sintent.setClassName("com.android.settings", "com.android.settings.Settings$RunningServicesActivity");
        } else if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            sintent.setClassName("com.android.settings", "com.android.settings.RunningServices");
        } else { // below 2.3
            sintent.setClassName("com.android.settings", "com.android.settings.RunningServices");
        }
        
        // NEW_TASK is needed because this starts from the Application context rather than from an
        // Activity.
        sintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
   	        Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(sintent);
	}
	
	
	//-------------------------------------------------------------------------------------
	// Method to launch the current app
	//-------------------------------------------------------------------------------------
	public final void launchCurrentApp() {
	    SharedPreferences settings = getApplicationContext().getSharedPreferences("configData", MODE_PRIVATE);
	    String currentPkg = settings.getString("currentPkg", "");

	    PackageManager pm = getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setPackage(currentPkg);
	    // Same launcher query as in updateWidgets; when the list is empty nothing is started, so a
	    // press on an app without a launcher entry does nothing.
	    List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
	    if (acts != null)
	    {
	    	if (!acts.isEmpty()) {
	    		// The first matching activity is named explicitly, so the intent starts that one
	    		// component.
	    		intent.setClassName(acts.get(0).activityInfo.packageName, 
	    				acts.get(0).activityInfo.name);
	    		// RESET_TASK_IF_NEEDED together with NEW_TASK brings an existing task of the app
	    		// to the front, the way a home-screen launch does, instead of stacking a new copy.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
	    				Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);	
	    	}
	    }
	    else
	    {
	    	intent.setClassName(getPackageName(), "com.android.settings.Settings$WidgetConfigurationActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
					Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
	    }
	}
	
	
	//-------------------------------------------------------------------------------------
	// Method to launch the app configuration
	//-------------------------------------------------------------------------------------
	public final void openConfiguration() {
		// Opens this app's own configuration activity by class; NEW_TASK is required because the
		// caller is the Application context.
		Intent intent = new Intent(getBaseContext(), com.elrenia.android.appdevmanager.WidgetConfigurationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onCreate()
	{
		// No state is set up here; the counters and lists start at their field defaults, and the
		// widget data comes from preferences each time it is needed.
		super.onCreate();
	}
}
