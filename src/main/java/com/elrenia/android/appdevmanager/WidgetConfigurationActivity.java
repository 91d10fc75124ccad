package com.elrenia.android.appdevmanager;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;
import com.elrenia.android.appdevmanager.interfaces.PackageListHost;
import com.elrenia.android.appdevmanager.fragments.LaunchOptionsFragment;
import com.elrenia.android.appdevmanager.fragments.PkgSelectionViewPagerFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration screen for the widget: picks packages from the installed list, stores them in the
 * "configData" preferences and returns the configured widget's id as its result.
 */
public class WidgetConfigurationActivity extends SherlockFragmentActivity
{
	PackageListHost statusHost;
	private PackageListHost packageListHost;
	private PackageListHost missingListHost;

	boolean installedAppsPending = true;

	/**
	 * Keyed by package name; the value is stored after the package name with a '#' separator and
	 * shown as the "shouldKillSrvcs" child flag.
	 */
	Map<String, Boolean> packageFlags; // appname, shouldKillsvc
	Map pendingFlags;
	/**
	 * Copy of packageFlags taken before star all or unstar all, restored by the undo popup.
	 */
	Map<String, Boolean> undoFlags;

	ProgressDialog progressDialog;
	int loadStage = 1;
	int exitAttempts = 0;
	private int enabledCount = 0;

	private PackagesLoadTask loadTask;
	/**
	 * Snapshot of every "configData" entry, refreshed on each resume.
	 */
	private Map<String, ?> savedPrefs;
	boolean loadBlocked = false;
	private boolean inFragmentTransaction;
	boolean backArmed = false;

	boolean actionModeClosing = false;

	/**
	 * False when the App Load Options are being displayed, true otherwise.
	 */
	boolean packageListMode = true;

	private boolean initialized = true;

	boolean filterActive = false;
	boolean lastBulkStarred = false;

	Handler handler;
	ActionModeStarter updateRunnable;
	ActionMode actionMode;
	Crouton undoCrouton;

	/**
	 * Tracks the selected page index.
	 */
	int selectedIndex = 0;

	boolean isScanning = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.container_main);

		handler = new Handler();
		packageFlags = new HashMap<String, Boolean>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.configmenu, menu);
		return true;
	}

	/**
	 * Both menu pages close the current action mode first, so actionMode must already be set when
	 * these items are chosen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = true;
		switch (item.getItemId())
		{
			case R.id.configmenu_package_list:
				// Package selection
				actionModeClosing = true;
				actionMode.finish();
				packageListMode = true;
				inFragmentTransaction = true;
				showFragment(PkgSelectionViewPagerFragment.newInstance(),
						"pkgSelectionViewPager", 0);
				break;
			case R.id.configmenu_launch_options:
				// Load options
				actionModeClosing = true;
				actionMode.finish();
				packageListMode = false;
				inFragmentTransaction = true;
				showFragment(LaunchOptionsFragment.newInstance(), "launchOptions", 10);
				break;
			case android.R.id.home:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard through the custom action bar view before a new search action
				// mode starts.
				imm.hideSoftInputFromWindow(getSupportActionBar()
						.getCustomView().getWindowToken(), 0);
				backArmed = false;
				inFragmentTransaction = true;
				actionMode = startActionMode(new SearchActionModeCallback(this,
						true));
				break;
			case R.id.configmenu_about:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			default:
				isHandled = super.onOptionsItemSelected(item);
				break;
		}
		return isHandled;
	}

	@Override
	public void onDestroy()
	{
		// Cancels a running package load so it does not outlive the activity.
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Load the saved package flags
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("configData", MODE_PRIVATE);
		// Each "pkgs_" value has the form "package#flag"; "com.example#true" gives the entry
		// com.example -> true. A value without '#' has no second part and throws when data[1] is
		// read.
		savedPrefs = preferences.getAll();

		for (Map.Entry<String, ?> itm : savedPrefs.entrySet())
		{
			if (itm.getKey().startsWith("pkgs_", 0))
			{
				String[] data = itm.getValue().toString().split("\\#");
				packageFlags.put(data[0], Boolean.parseBoolean(data[1]));
				// enabledCount grows on every resume and is never reset, and the map is not
				// cleared, so stale entries stay until saveConfigurationAndFinish clears the
				// preferences.
				enabledCount++;
			}
		}
		// On launch, when the home screen places a new widget and no page is shown yet, the bypass
		// option keeps the saved packages as they are and finishes as Done does.
		if (preferences.getBoolean("bypassConfigOnLaunch", false)
				&& AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(getIntent().getAction())
				&& getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			saveConfigurationAndFinish();
			return;
		}
		showFragment(PkgSelectionViewPagerFragment.newInstance(),
				"pkgSelectionViewPager", 0);
	}

	@Override
	public void onPause()
	{
		if (progressDialog != null)
		{
			// Dismisses the dialog only while the activity is not finishing, then always drops the
			// reference so a later resume creates a fresh one.
			if (!isFinishing())
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;
		}

		packageListHost = null;
		packageListHost = null;

		// Stops a pending delayed action mode start so it cannot run after the activity is paused.
		handler.removeCallbacks(updateRunnable);
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	/**
	 * Saves whether the configuration screen should be bypassed on launch.
	 * 
	 * @param enable
	 *            True to bypass the configuration screen on launch.
	 */
	public final void setBypassOnLaunch(boolean enable)
	{
		SharedPreferences.Editor prefs = getApplicationContext()
				.getSharedPreferences("configData", MODE_PRIVATE).edit();
		prefs.putBoolean("bypassConfigOnLaunch", enable);
		prefs.commit();
	}

	/**
	 * Attaches the package list host, restores any loaded data to it and
	 * starts loading the installed packages.
	 * 
	 * @param host
	 *            The host showing the package list.
	 */
	public final void attachPackageListHost(PackageListHost host)
	{
		// Restores the previously built lists kept on the application object; both lists must be
		// non-empty. A new load runs afterwards in either case.
		packageListHost = host;
		// Check for view data to restore
		if (((WidgetApplication) getApplication()).appList != null
				&& !((WidgetApplication) getApplication()).appList.isEmpty()
				&& ((WidgetApplication) getApplication()).componentList != null
				&& !((WidgetApplication) getApplication()).componentList
						.isEmpty())
		{
			// Rebuild the adapter with, well, what we got ...
			PkgExpandableListAdapter pkgAdapter = new PkgExpandableListAdapter(
					this, ((WidgetApplication) getApplication()).appList,
					new String[]
					{ "pkgName", "pkgStatus" },
					new int[]
					{ R.id.groupHeadTextView, R.id.groupSubTextView },
					((WidgetApplication) getApplication()).componentList,
					new String[]
					{ "childName", "childStatus" },
					new int[]
					{ R.id.childHeadTextView, R.id.childSubTextView });
			attachPackageAdapter(pkgAdapter);
		}
		loadInstalledPackages();
	}

	/**
	 * Attaches the not installed list host and restores any loaded data to it.
	 * 
	 * @param host
	 *            The host showing the not installed list.
	 */
	public final void attachMissingListHost(PackageListHost host)
	{
		missingListHost = host;
		// Check for view data to restore
		if (((WidgetApplication) getApplication()).appList != null
				&& !((WidgetApplication) getApplication()).appList.isEmpty()
				&& ((WidgetApplication) getApplication()).componentList != null
				&& !((WidgetApplication) getApplication()).componentList
						.isEmpty())
		{
			// Rebuild the adapter with, well, what we got ...
			PkgExpandableListAdapter pkgAdapter = new PkgExpandableListAdapter(
					this, ((WidgetApplication) getApplication()).appList,
					new String[]
					{ "pkgName", "pkgStatus" },
					new int[]
					{ R.id.groupHeadTextView, R.id.groupSubTextView },
					((WidgetApplication) getApplication()).componentList,
					new String[]
					{ "childName", "childStatus" },
					new int[]
					{ R.id.childHeadTextView, R.id.childSubTextView });
			attachMissingPackageAdapter(pkgAdapter);
		}
	}

	/**
	 * Attaches the status host and shows the current counts on it.
	 * 
	 * @param host
	 *            The host showing the package counts.
	 */
	public final void attachStatusHost(PackageListHost host)
	{
		statusHost = host;
		// Index 0 carries the package list counts and index 1 the missing package counts; the
		// second call happens only when missingCount is positive.
		if (((WidgetApplication) getApplication()).appList != null
				&& !((WidgetApplication) getApplication()).appList.isEmpty()
				&& ((WidgetApplication) getApplication()).componentList != null
				&& !((WidgetApplication) getApplication()).componentList
						.isEmpty())
		{
			statusHost.setCounts(new Object[]
			{
					0,
					((WidgetApplication) getApplication()).appList.size(),
					((WidgetApplication) getApplication()).installedCount,
					((WidgetApplication) getApplication()).starredCount });
		}
		if (((WidgetApplication) getApplication()).missingCount > 0)
		{
			statusHost.setCounts(new Object[]
			{
					1,
					((WidgetApplication) getApplication()).missingCount,
					((WidgetApplication) getApplication()).missingCount,
					((WidgetApplication) getApplication()).missingStarredCount });
		}
	}

	/**
	 * Hooks up the listeners of the package adapter and shows it on the
	 * package list host.
	 * 
	 * @param packageAdp
	 *            The adapter holding the installed packages.
	 */
	void attachPackageAdapter(PkgExpandableListAdapter packageAdp)
	{
		// Does nothing until the package list host is attached; statusHost must be set by then or
		// setCounts throws.
		if (packageListHost != null)
		{
			packageAdp.setIncludeListener(new PackageSelectedHandler(this));
			packageAdp.setChildCheckListener(new PackageStarredHandler(this));
			packageAdp.setExcludeListener(new PackageDeselectedHandler(this));
			packageListHost.setAdapter(packageAdp);
			statusHost.setCounts(new Object[]
			{
					0,
					((WidgetApplication) getApplication()).appList.size(),
					((WidgetApplication) getApplication()).installedCount,
					((WidgetApplication) getApplication()).starredCount });
		}
	}

	/**
	 * Hooks up the listeners of the adapter and shows it on the not
	 * installed list host.
	 * 
	 * @param packageAdp
	 *            The adapter to show.
	 */
	void attachMissingPackageAdapter(PkgExpandableListAdapter packageAdp)
	{
		if (missingListHost != null)
		{
			packageAdp.setIncludeListener(new PackageSelectedHandler(this));
			packageAdp.setChildCheckListener(new PackageStarredHandler(this));
			packageAdp.setExcludeListener(new PackageDeselectedHandler(this));
			missingListHost.setAdapter(packageAdp);
			statusHost.setCounts(new Object[]
			{
					1,
					((WidgetApplication) getApplication()).missingCount,
					((WidgetApplication) getApplication()).missingCount,
					((WidgetApplication) getApplication()).missingStarredCount });
		}
	}

	/**
	 * Saves the selected packages with their service flags and finishes,
	 * returning the id of the widget being configured as the result.
	 */
	void saveConfigurationAndFinish()
	{
		// The launcher entry is always added, so the map is never empty here and the empty
		// branches below cannot run.
		packageFlags.put("com.android.launcher", false);
		if (!packageFlags.isEmpty())
		{
			SharedPreferences preferences = getApplicationContext()
					.getSharedPreferences("configData", MODE_PRIVATE);
			boolean bypassConfig = preferences.getBoolean(
					"bypassConfigOnLaunch", false);
			SharedPreferences.Editor editor = preferences.edit();
			// Clears all old "pkgs_" keys before renumbering them from 0, keeping the bypass
			// setting. currentPkg ends up as the last key in HashMap iteration order.
			editor.clear();
			editor.putBoolean("bypassConfigOnLaunch", bypassConfig);
			Set<Map.Entry<String, Boolean>> entries = packageFlags.entrySet();
			String currentPkg = "";
			int index = 0;
			for (Map.Entry<String, Boolean> entry : entries)
			{
				currentPkg = entry.getKey();
				String pkgData = entry.getKey() + "#"
						+ Boolean.toString(entry.getValue());
				editor.putString("pkgs_" + Integer.toString(index), pkgData);
				index++;
			}
			editor.putString("currentPkg", currentPkg);
			editor.commit();
			((WidgetApplication) getApplicationContext()).refresh();
		}
		else if (exitAttempts < 2)
		{
			exitAttempts++;
			Toast.makeText(getApplicationContext(),
					R.string.empty_finish_attempt_message, Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			exitAttempts = 0;
			SharedPreferences.Editor editor = getApplicationContext()
					.getSharedPreferences("configData", MODE_PRIVATE).edit();
			editor.clear();
			editor.putBoolean("bypassConfigOnLaunch", false);
			editor.commit();
			((WidgetApplication) getApplicationContext()).refresh();
		}
		ComponentName provider = new ComponentName(getApplicationContext(),
				WidgetProvider.class);
		int[] appWidgetIds = AppWidgetManager.getInstance(
				getApplicationContext()).getAppWidgetIds(provider);
		// Without an existing widget instance no result is set and the activity finishes with the
		// default result. The result carries the id of the widget being configured, or the first
		// widget's id when the screen was not opened for one.
		if (appWidgetIds != null && appWidgetIds.length > 0)
		{
			int appWidgetId = getIntent().getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			setResult(RESULT_OK, resultValue);
		}
		finish();
	}

	/**
	 * Initiates an AsyncTask to load the installed packages list.
	 */
	final void loadInstalledPackages()
	{
		// loadBlocked suppresses a new load; otherwise a new task replaces the reference to any
		// earlier one.
		if (!loadBlocked)
		{
			// Load the applications
			loadTask = new PackagesLoadTask(this);
			loadTask.execute();
		}
	}

	/**
	 * Analyse the list of user apps and build the data adapter required to
	 * populate the expandable list with the contents of the apps.
	 * 
	 * @param applicationInfos
	 *            The list of application info objects to parse for display.
	 */
	public final PkgExpandableListAdapter buildPackageAdapter(
			List<ApplicationInfo> applicationInfos)
	{
		Map<String, String> packageData;
		List<Map<String, String>> packages = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> packageComponents = new ArrayList<List<Map<String, String>>>();

		// Prepare tally variables
		int starredApps = 0;

		// Build the adapter
		for (ApplicationInfo app : applicationInfos)
		{
			packageData = new HashMap<String, String>();
			packages.add(packageData);
			PackageInfo pkg = new PackageInfo();
			boolean appDetailsFound = true;
			try
			{
				// Asks for all four component kinds so the child rows below can list them; an
				// unknown package keeps an empty PackageInfo and the label "-".
				pkg = getPackageManager().getPackageInfo(app.packageName,
						PackageManager.GET_ACTIVITIES
								| PackageManager.GET_PROVIDERS
								| PackageManager.GET_RECEIVERS
								| PackageManager.GET_SERVICES);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				appDetailsFound = false;
			}

			if (appDetailsFound)
			{
				ApplicationInfo appInfo = pkg.applicationInfo;
				packageData.put("pkgName", (String) getPackageManager()
						.getApplicationLabel(appInfo));
			}
			else
			{
				packageData.put("pkgName", "-");
			}
			packageData.put("pkgStatus", app.packageName);

			// A package counts as starred when it is in the saved flags, whatever its flag value.
			if (packageFlags.containsKey(app.packageName))
			{
				starredApps = starredApps + 1;
				packageData.put("includeInDevAppList", "true");
			}
			else
			{
				packageData.put("includeInDevAppList", "false");
			}

			List<Map<String, String>> components = new ArrayList<Map<String, String>>();
			Map<String, String> child;

			String childText;

			// Create child elements
			// Services
			child = new HashMap<String, String>();
			// Each component group is added only when the package declares that kind, so a package
			// can have zero to four child rows.
			if (pkg.services != null)
			{
				// Strip the package name prefix from the component names
				childText = "";
				for (ServiceInfo info : pkg.services)
				{
					String name = info.name;
					// Strips the package prefix, so "com.example.SyncService" under "com.example"
					// becomes ".SyncService".
					if (info.name.startsWith(pkg.packageName))
					{
						name = info.name.substring(pkg.packageName.length(),
								info.name.length());
					}
					childText = childText + name + "\n";
				}

				components.add(child);
				child.put("childName", "services:");
				child.put("childStatus", childText);

				if (packageFlags.containsKey(pkg.packageName))
				{
					if (packageFlags.get(pkg.packageName))
					{
						child.put("shouldKillSrvcs", "true");
					}
					else
					{
						child.put("shouldKillSrvcs", "false");
					}
				}
			}

			child = new HashMap<String, String>();
			if (pkg.activities != null)
			{
				childText = "";
				for (ActivityInfo info : pkg.activities)
				{
					String name = info.name;
					if (info.name.startsWith(pkg.packageName))
					{
						name = info.name.substring(pkg.packageName.length(),
								info.name.length());
					}
					childText = childText + name + "\n";
				}

				components.add(child);
				child.put("childName", "activities:");
				child.put("childStatus", childText);
				if (packageFlags.containsKey(pkg.packageName))
				{
					if (packageFlags.get(pkg.packageName))
					{
						child.put("shouldKillSrvcs", "true");
					}
					else
					{
						child.put("shouldKillSrvcs", "false");
					}
				}
			}

			child = new HashMap<String, String>();
			if (pkg.receivers != null)
			{
				childText = "";
				for (ActivityInfo info : pkg.receivers)
				{
					String name = info.name;
					if (info.name.startsWith(pkg.packageName))
					{
						name = info.name.substring(pkg.packageName.length(),
								info.name.length());
					}
					childText = childText + name + "\n";
				}

				components.add(child);
				child.put("childName", "receivers:");
				child.put("childStatus", childText);
				if (packageFlags.containsKey(pkg.packageName))
				{
					if (packageFlags.get(pkg.packageName))
					{
						child.put("shouldKillSrvcs", "true");
					}
					else
					{
						child.put("shouldKillSrvcs", "false");
					}
				}
			}

			child = new HashMap<String, String>();
			if (pkg.providers != null)
			{
				childText = "";
				for (ProviderInfo info : pkg.providers)
				{
					String name = info.name;
					if (info.name.startsWith(pkg.packageName))
					{
						name = info.name.substring(pkg.packageName.length(),
								info.name.length());
					}
					childText = childText + name + "\n";
				}

				components.add(child);
				child.put("childName", "providers:");
				child.put("childStatus", childText);
				if (packageFlags.containsKey(pkg.packageName))
				{
					if (packageFlags.get(pkg.packageName))
					{
						child.put("shouldKillSrvcs", "true");
					}
					else
					{
						child.put("shouldKillSrvcs", "false");
					}
				}
			}
			packageComponents.add(components);
		}

		((WidgetApplication) getApplication()).appList = packages;
		((WidgetApplication) getApplication()).componentList = packageComponents;

		// Create status bar counts
		((WidgetApplication) getApplication()).installedCount = applicationInfos
				.size();
		// A fresh list is unfiltered: every package is shown.
		((WidgetApplication) getApplication()).shownCount = applicationInfos
				.size();
		((WidgetApplication) getApplication()).starredCount = starredApps;
		((WidgetApplication) getApplication()).missingStarredCount = packageFlags.size()
				- starredApps;

		((WidgetApplication) getApplication()).missingCount = packageFlags.size()
				- starredApps;

		return new PkgExpandableListAdapter(WidgetConfigurationActivity.this,
				packages,
				new String[]
				{ "pkgName", "pkgStatus" },
				new int[]
				{ R.id.groupHeadTextView, R.id.groupSubTextView },
				packageComponents,
				new String[]
				{ "childName", "childStatus" },
				new int[]
				{ R.id.childHeadTextView, R.id.childSubTextView });
	}

	/**
	 * Lists the applications installed on this device, retrying while the
	 * list comes back empty.
	 * 
	 * @return A list of ApplicationInfo objects.
	 */
	public final List<ApplicationInfo> queryInstalledApplications()
	{
		List<ApplicationInfo> candidates = new ArrayList<ApplicationInfo>(2);
		int retryCount = 0;
		// Retries while the list comes back empty, up to six reads, after which the empty list is
		// returned. installedAppsPending becomes false only after a non-empty read, and once false
		// the loop never runs again.
		while (installedAppsPending && candidates != null
				&& candidates.isEmpty())
		{
			if (retryCount > 5)
			{
				// Give up because reading of apps list repeatedly returns an
				// empty list.
				return candidates;
			}

			try
			{
				candidates = getPackageManager().getInstalledApplications(
						PackageManager.GET_UNINSTALLED_PACKAGES);
				retryCount = retryCount + 1;
			}
			catch (NullPointerException npxe)
			{
				return candidates;
			}
		}
		installedAppsPending = false;
		return candidates;
	}

	/**
	 * Arms Back, Up and Enter to return from the search field to the action mode; finishing the
	 * action mode for the search field then neither saves nor restarts it.
	 */
	final void enterSearchMode()
	{
		backArmed = true;
	}

	/**
	 * Lets the undo popup go once it has been used. While searching, the tab counts are shown for
	 * the restored stars; otherwise the reload started by the undo sets them when it ends.
	 */
	final void releaseUndoCrouton()
	{
		undoCrouton = null;
		if (filterActive)
		{
			refreshStatus(((WidgetApplication) getApplication()).shownCount);
		}
	}

	public final void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	public final void restartPackageSelection()
	{
		actionModeClosing = true;
		packageListMode = true;
		actionMode.finish();
		// Pops the current page and reloads, then starts the action mode after a short delay so
		// the transaction can run first.
		getSupportFragmentManager().popBackStack();

		// Reload the installed packages
		loadInstalledPackages();

		handler.removeCallbacks(updateRunnable);
		updateRunnable = new ActionModeStarter(WidgetConfigurationActivity.this,
				new SearchActionModeCallback(
						WidgetConfigurationActivity.this, false),
				"Package selection");
		handler.postDelayed(updateRunnable, 20);
	}

	public final void showFragment(SherlockFragment fragmentInstance,
			String fragmentTag, int tabIndex)
	{
		try
		{
			// Every page is added to the back stack under the same name "actionMode".
			inFragmentTransaction = true;
			FragmentManager fragManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragManager.beginTransaction();
			transaction.replace(R.id.baseFrameLayout, fragmentInstance,
					fragmentTag);
			transaction.addToBackStack("actionMode");
			transaction.commit();
			// Tab 10 gives "Launch options", 20 gives "Retry", and anything else "Package
			// selection"; each cancels the previous pending start before posting a new one 20 ms
			// later.
			switch (tabIndex)
			{
				case 10:
					handler.removeCallbacks(updateRunnable);
					updateRunnable = new ActionModeStarter(
							WidgetConfigurationActivity.this,
							new SearchActionModeCallback(
									WidgetConfigurationActivity.this, false),
							"Launch options");
					handler.postDelayed(updateRunnable, 20);
					break;
				case 20:
					handler.removeCallbacks(updateRunnable);
					updateRunnable = new ActionModeStarter(
							WidgetConfigurationActivity.this,
							new SearchActionModeCallback(
									WidgetConfigurationActivity.this, false),
							"Retry");
					handler.postDelayed(updateRunnable, 20);
					break;
				default:
					handler.removeCallbacks(updateRunnable);
					updateRunnable = new ActionModeStarter(
							WidgetConfigurationActivity.this,
							new SearchActionModeCallback(
									WidgetConfigurationActivity.this, false),
							"Package selection");
					handler.postDelayed(updateRunnable, 20);
					break;
			}
		}
		catch (IllegalStateException ex)
		{
			// The fragment is not shown if the transaction cannot be committed
		}
	}

	/**
	 * Analyse the list of missing but user selected apps and build the data
	 * adapter required to point out the missing apps to the user.
	 * 
	 * @param applicationInfos
	 *            The list of application info objects that contain all apps
	 *            currently present on the device, for comparison with the user
	 *            saved list.
	 */
	public final PkgExpandableListAdapter buildMissingPackageAdapter(
			List<ApplicationInfo> applicationInfos)
	{
		List<Map<String, String>> packages = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> packageComponents = new ArrayList<List<Map<String, String>>>();
		Set<Map.Entry<String, Boolean>> entries = packageFlags.entrySet();
		// Lists each saved package missing from the device with an empty name and no children; the
		// nested scan makes this saved count times installed count.
		for (Map.Entry<String, Boolean> entry : entries)
		{
			Map<String, String> packageData = new HashMap<String, String>();
			boolean exists = false;
			for (ApplicationInfo app : applicationInfos)
			{
				if (app.packageName.equals(entry.getKey()))
				{
					exists = true;
					break;
				}
			}

			if (!exists)
			{
				packages.add(packageData);
				packageData.put("pkgName", "");
				packageData.put("pkgStatus", entry.getKey());
				packageData.put("includeInDevAppList", "true");
				List<Map<String, String>> components = new ArrayList<Map<String, String>>();
				packageComponents.add(components);
			}
		}

		((WidgetApplication) getApplication()).missingCount = packages.size();
		return new PkgExpandableListAdapter(
				WidgetConfigurationActivity.this,
				packages,
				new String[]
				{ "pkgName", "pkgStatus" },
				new int[]
				{ R.id.groupHeadTextView, R.id.groupSubTextView },
				packageComponents,
				new String[]
				{ "childName", "childStatus" },
				new int[]
				{ R.id.childHeadTextView, R.id.childSubTextView });
	}

	@Override
	public void onBackPressed()
	{
		// Back only restarts the search action mode when armed; otherwise it is ignored and the
		// activity never closes through back.
		if (backArmed)
		{
			backArmed = false;
			actionMode.finish();
			actionMode = startActionMode(new SearchActionModeCallback(this,
					true));
		}
		
	}

	/**
	 * The package count shown uses the argument, and the starred count is shownStarredCount, the starred
	 * packages among those shown.
	 */
	public final void refreshStatus(int shownCount)
	{
		// Set the package count
		statusHost.setCounts(new Object[]
		{ 0, shownCount, ((WidgetApplication) getApplication()).installedCount,
				((WidgetApplication) getApplication()).shownStarredCount });
		statusHost.setCounts(new Object[]
		{ 1, ((WidgetApplication) getApplication()).missingCount,
				((WidgetApplication) getApplication()).missingCount,
				((WidgetApplication) getApplication()).missingStarredCount });
	}
}
