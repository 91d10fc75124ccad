/*
 * Action mode menu for the widget configuration screen. onCreateActionMode builds either a single
 * Package selection entry (no list view and not in package list mode) or star-all, unstar-all and
 * search or clear-search entries, plus About in both cases. onActionItemClicked dispatches on
 * those item ids: 0 and 1 change all shown packages and offer an undo popup backed by a snapshot
 * of packageFlags, 2 opens or clears search, 3 and 4 switch fragments, and 5 opens About.
 * onDestroyActionMode depends on backArmed and actionModeClosing to tell a user close from one
 * started by the code.
 */
package com.elrenia.android.appdevmanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elrenia.android.appdevmanager.adapters.PkgExpandableListAdapter;
import com.elrenia.android.appdevmanager.fragments.LaunchOptionsFragment;
import com.elrenia.android.appdevmanager.fragments.PkgSelectionViewPagerFragment;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.HashMap;

final class SearchActionModeCallback implements ActionMode.Callback {
  final WidgetConfigurationActivity activity;
  /**
   * Decides both the id 2 item's label and icon and which id 2 branch runs.
   */
  boolean searchActive = false;

  public SearchActionModeCallback(
      WidgetConfigurationActivity activity,
      final boolean searchActive) {
    this.activity = activity;

    // True only when the caller asks for it and a filter is currently active. For example, a
    // submitted search that left no filter active still gets a plain "search" item.
    this.searchActive =
      (searchActive && activity.filterActive);
  }

  @Override
  public final boolean onActionItemClicked(
    ActionMode mode, MenuItem menuItem) {
    // While a scan runs, every item click is consumed with no effect.
    if(activity.isScanning) { return true; }

    // Set for every click that gets past the scanning check, including search, navigation and
    // About.
    activity.lastBulkStarred = true;

    // Any undo popup still on screen is removed before the new click is handled.
    if(activity.undoCrouton != null) {
      Crouton.cancelAllCroutons(); }

    // Star-all runs only on page 0 with no load in progress; other cases fall through to the later
    // id checks.
    if(menuItem.getItemId() == 0 &&
      activity.selectedIndex == 0 &&
      !activity.loadBlocked) {
      final PkgExpandableListAdapter pkgExpandableListAdapter =
        (PkgExpandableListAdapter)
          ((PkgExpandableListView)activity.findViewById(
              R.id.pkgExpandableListView)
          ).
          getExpandableListAdapter();

      // With a filter active (the same counter choice as in the selection handlers), all are
      // starred once shownStarredCount reaches shownCount; otherwise the cap is the list's group count.
      if(((WidgetApplication) activity.getApplication()).shownCount > 0 &&
        ((WidgetApplication) activity.getApplication()).shownCount !=
        ((WidgetApplication) activity.getApplication()).installedCount) {
        if(
          ((WidgetApplication) activity.getApplication()).
            shownStarredCount ==
          ((WidgetApplication) activity.getApplication()).
            shownCount) {
          return true;
        }
      } else {
        if(
        ((WidgetApplication) activity.getApplication()).starredCount ==
          pkgExpandableListAdapter.getGroupCount()) {
          return true;
        }
      }

      // undoFlags is created lazily and reused. It is cleared and refilled so it holds exactly the
      // flag state from just before this bulk change, which the undo listener works from.
      if(activity.undoFlags == null) {
        activity.undoFlags = new HashMap < String,
          Boolean > (); }

      activity.undoFlags.clear();
      activity.undoFlags.putAll(activity.packageFlags);

      // The snapshot must be taken before this call; reversing the two steps would capture the
      // already changed flags.
      pkgExpandableListAdapter.includeAll();

      final LinearLayout ll =
        (LinearLayout) activity.getLayoutInflater().inflate(
          R.layout.proforma_crouton_undo, null, false);

      final TextView textView =
        (TextView) ll.findViewById(R.id.topTextView);
      textView.setText("Starred all.");

      // With a filter active, the text becomes the appList size, e.g. "Starred 12." for a 12-entry
      // list, replacing "Starred all.".
      if(activity.filterActive) {
        textView.setText("Starred " +
          ((WidgetApplication) activity.getApplication()).appList.size() +
          "."); }

      final Configuration.Builder configuration =
        new Configuration.Builder();
      // Undo popup shown for 5000 ms over the screen; the configuration is built before the popup
      // is created.
      configuration.setDuration(5000);

      // The popup is attached over android.R.id.content and kept in undoCrouton, which the next
      // click checks before cancelling popups.
      activity.undoCrouton =
        Crouton.make(activity, ll, android.R.id.content,
          configuration.build());

      final Button button =
        (Button) ll.findViewById(R.id.undoButton);

      // The undo listener gets the same adapter and the current selectedIndex, which is always 0
      // on this path.
      button.setOnClickListener(
        new UndoClickListener(
          activity, pkgExpandableListAdapter, activity.selectedIndex));

      activity.undoCrouton.show(); } else {
        // Unstar-all uses the same page and load conditions as star-all, and returns early with no
        // snapshot when the active counter is already 0.
        if(menuItem.getItemId() == 1 &&
          activity.selectedIndex == 0 &&
          !activity.loadBlocked) {
          // Unstar clears lastBulkStarred, while star leaves it set.
          activity.lastBulkStarred = false;

          if(((WidgetApplication) activity.getApplication()).shownCount > 0 &&
            ((WidgetApplication) activity.getApplication()).shownCount !=
            ((WidgetApplication) activity.getApplication()).installedCount) {
            if(
              ((WidgetApplication) activity.getApplication()).
              shownStarredCount == 0) {
              return true;
            }
          } else {
            if(
            ((WidgetApplication) activity.getApplication()).starredCount == 0) {
              return true;
            }
          }

          final PkgExpandableListAdapter pkgExpandableListAdapter =
            (PkgExpandableListAdapter) ((PkgExpandableListView)activity.findViewById(
                R.id.pkgExpandableListView)
            ).
            getExpandableListAdapter();

          if(activity.undoFlags == null) {
            activity.undoFlags = new HashMap < String,
              Boolean > (); }

          activity.undoFlags.clear();
          activity.undoFlags.putAll(activity.packageFlags);

          pkgExpandableListAdapter.excludeAll();

          final LinearLayout ll =
            (LinearLayout)
              activity.getLayoutInflater().
              inflate(R.layout.proforma_crouton_undo,
                null, false);

          final TextView textView =
            (TextView) ll.findViewById(R.id.topTextView);
          textView.setText("Unstarred all.");

          if(activity.filterActive) {
            textView.setText("Unstarred " +
              ((WidgetApplication) activity.getApplication()).appList.size() +
              "."); }

          final Configuration.Builder configuration =
            new Configuration.Builder();
          // Same 5000 ms popup duration as for star-all.
          configuration.setDuration(5000);

          activity.undoCrouton =
            Crouton.make(activity, ll, android.R.id.content,
              configuration.build());

          final Button button =
            (Button) ll.findViewById(R.id.undoButton);

          button.setOnClickListener(
            new UndoClickListener(activity,
              pkgExpandableListAdapter, activity.selectedIndex));

          activity.undoCrouton.show(); } else {
            // Id 2 toggles on searchActive: false opens the search field, true clears the search.
            if(menuItem.getItemId() == 2) {
              if(!searchActive) {
                activity.enterSearchMode();

                // close the action mode
                mode.finish();

                // inflate the search view
                final View view = LayoutInflater.from(
                  activity).
                  inflate(R.layout.action_search_proforma,
                    null);

                // bind text watcher
                final EditText editView =
                  (EditText) view.findViewById(R.id.searchEditText);
                // Every text edit re-filters the list and updates filterActive.
                editView.addTextChangedListener(new SearchTextWatcher(activity));

                // bind editor action listener
                editView.setOnEditorActionListener(
                  new SearchEditorActionListener(activity));

                // bind touch listener
                editView.setOnTouchListener(new SearchTouchListener(activity));

                // configure the action bar
                activity.getSupportActionBar().setCustomView(view);
                // The action bar shows the custom search view with the up arrow and search icon in
                // place of the title.
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setIcon(R.drawable.ic_menu_search);

                // show the soft keyboard
                final InputMethodManager imm =
                  (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is forced open so typing can start at once; submitting through the
                // editor listener hides it again.
                imm.toggleSoftInputFromWindow(
                  view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
                  InputMethodManager.HIDE_NOT_ALWAYS);

                return true;
              } else {
                final PkgExpandableListAdapter pkgExpandableListAdapter =
                  (PkgExpandableListAdapter) ((PkgExpandableListView)activity.findViewById(
                      R.id.pkgExpandableListView)
                  ).
                  getExpandableListAdapter();
                // Clearing search restores every entry, resets filterActive, and reloads the pager
                // fragment at index 0.
                pkgExpandableListAdapter.showAll();

                // Set before finish so onDestroyActionMode does not save and close the activity.
                activity.actionModeClosing = true;
                activity.filterActive = false;
                mode.finish();

                activity.showFragment(
                  PkgSelectionViewPagerFragment.newInstance(), "pkgSelectionViewPager",
                  0);

                return false; }} else if(menuItem.getItemId() == 3) {
                  // Package list mode is set after finishing, so the next action mode built by
                  // onCreateActionMode shows the full package menu.
                  activity.actionModeClosing = true;
                  mode.finish();
                  activity.packageListMode = true;

                  activity.showFragment(
                    PkgSelectionViewPagerFragment.newInstance(),
                    "pkgSelectionViewPager", 0);

                  return true; } else if(menuItem.getItemId() == 4) {
                    // Leaving package list mode means a later mode, with the list view gone,
                    // offers only the Package selection entry.
                    activity.packageListMode = false;
                    activity.actionModeClosing = true;
                    mode.finish();

                    activity.showFragment(
                      LaunchOptionsFragment.newInstance(), "launchOptions",
                      10);

                    return true; } else if(menuItem.getItemId() == 5) {
                    // start the about activity
                    final Intent intent = new Intent(activity,
                        AboutActivity.class);
                    // About opens on top without closing the action mode.
                    activity.startActivity(intent);

                    return true; }
            }
      }

    // Reached by unknown ids, by ids 0 and 1 on the other page or during a load, and also after
    // star-all or unstar-all finish.
    return false;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode mode,
    Menu bar) {
    mode.setTitle("Widget configuration");

    // Reset on every creation, so a later user close of this mode counts as Done again.
    activity.actionModeClosing = false;

    // With no list view and package list mode off, only the id 3 entry is offered; otherwise the
    // subtitle and the star, unstar and search entries (ids 0 to 2) are added.
    if(activity.findViewById(R.id.pkgExpandableListView) == null &&
      !activity.packageListMode) {
      bar.add(
        0, 3, 4, "p").setTitle("Package selection").setShowAsAction(
        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW); } else {
          mode.setSubtitle("Package selection");

          bar.add(0, 0, 1, "select all shown").
            setIcon(R.drawable.ic_menu_star_full).
            setShowAsAction(
              MenuItem.SHOW_AS_ACTION_ALWAYS);
          bar.add(0, 1, 2, "unselect all shown").
            setIcon(R.drawable.ic_menu_star_empty).
            setShowAsAction(
              MenuItem.SHOW_AS_ACTION_ALWAYS);

          // An active search shows "clear search" with the unsearch icon, and "search" otherwise.
          final MenuItem menuItem = bar.add(0, 2, 3,
              (searchActive ? "clear search" : "search"));
          menuItem.setIcon(
            (searchActive ? R.drawable.ic_menu_unsearch :
              R.drawable.ic_menu_search));
          menuItem.setActionView(R.layout.action_search_proforma);
          menuItem.setShowAsAction(
            MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
            MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    activity.findViewById(R.id.launchOptionsLinearLayout);

    // About (id 5) is added in both menu layouts.
    bar.add(0, 5, 6, "about").setTitle("About").setShowAsAction(
      MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

    return true;
  }

  @Override
  public final void onDestroyActionMode(ActionMode arg0) {
    // Closing the action mode yourself (its Done button, or Back) is the screen's Done: it saves
    // and finishes. Every other finish sets backArmed or actionModeClosing first.
    if(!activity.backArmed && !activity.actionModeClosing) {
      activity.saveConfigurationAndFinish(); }
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode arg0,
    Menu arg1) {
    // Returning false reports no change, so the menu stays as onCreateActionMode built it until a
    // new mode is started.
    return false;
  }

}
