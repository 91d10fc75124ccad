/*
 * Receives widget broadcasts and hands each recognised action to the application object, which
 * does the actual work. Actions are compared against string resources, so a broadcast is acted on
 * only when its action equals one of those strings. An update broadcast refreshes the widget
 * through the application. Missing or unknown actions go to the default provider handling.
 */
package com.elrenia.android.appdevmanager;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetProvider extends AppWidgetProvider
{
  public static String logTag = "WidgetProvider";
  
  @Override
  public void onDeleted(Context context, int[] appWidgetIds)
  {
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onDisabled(Context context)
  {
    super.onDisabled(context);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Checked first so that the equals calls below are never made on a null action.
    if (intent.getAction() == null)
    {
      super.onReceive(context, intent);
    }
    else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
    {
      ((WidgetApplication) context.getApplicationContext()).refresh();
    }
    else if (intent.getAction().equals(context.getString(R.string.widget_action_display_app_settingsmanager, (Object[]) null)))
    {
      ((WidgetApplication) context.getApplicationContext()).openCurrentAppDetails();
    }
    else if (intent.getAction().equals(context.getString(R.string.widget_action_next_app, (Object[]) null)))
    {
      ((WidgetApplication) context.getApplicationContext()).nextApp();
    }
    else if (intent.getAction().equals(context.getString(R.string.widget_action_show_services, (Object[]) null)))
    {
      ((WidgetApplication) context.getApplicationContext()).openRunningServices();
    }
    else if (intent.getAction().equals(context.getString(R.string.widget_action_launch_app, (Object[]) null)))
    {
      ((WidgetApplication) context.getApplicationContext()).launchCurrentApp();
    }
    else if (intent.getAction().equals(context.getString(R.string.widget_action_display_configuration, (Object[]) null)))
    {
      ((WidgetApplication) context.getApplicationContext()).openConfiguration();
    }
    else
    {
      // Unmatched actions, such as deletion or disable events, go to AppWidgetProvider, which
      // dispatches them to the overrides above.
      super.onReceive(context, intent);
    }
  }

  /**
   * Not reached for update broadcasts, because onReceive handles ACTION_APPWIDGET_UPDATE itself
   * without calling the base class.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
