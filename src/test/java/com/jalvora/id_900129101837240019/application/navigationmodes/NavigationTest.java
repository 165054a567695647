/*
 * Drives each navigation mode through the app as a user would, against the server AppTest starts.
 * It covers the sliding menu's rows, colors, selection and settings popup; the grid and its back
 * behaviour; the swipe tabs with sub pages; notification extras; an app with no menu; offline
 * reopening of downloaded modules; a refreshed app JSON; and the module type table. Helpers at the
 * end find rows, tap them and read what a module's WebView was given, all polling the main looper
 * through waitFor.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.EmptyAppFragment;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.SlidingPaneFragment;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;
import com.jalvora.id_900129101837240019.modules.mListview.MListView;
import com.jalvora.id_900129101837240019.modules.mNews.MNews;
import com.jalvora.id_900129101837240019.modules.mProductList.MProductList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    @Test
    public void slidingMenuShowsItemsOpensModulesAndSettings() {
        // The app JSON's refresh rebuilds the menu (and drops its selection): it comes before the tap.
        MainViewAppSlidingMenu main = startAppDownloaded("slideright");
        View pane = ((SlidingPaneFragment) main.getFragmentManager().findFragmentById(R.id.navigation_drawer)).getView();
        ListView list = pane.findViewById(R.id.listViewDrawer);
        // One header row plus the 20 menu items the grid and tabs also show make 21 rows, so grid
        // index 1 (News) is drawer position 2.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(21, list.getCount());
        assertEquals("News", row(list, 2).getText().toString());
        // Position 0 is the header; getting it from the adapter gives the logo ImageView, whose
        // image arrives later, hence the wait below.
        ImageView logo = (ImageView) list.getAdapter().getView(0, null, list);
        ImageView background = pane.findViewById(R.id.imageViewBGDrawer);
        waitFor(() -> logo.getDrawable() != null && background.getVisibility() == View.VISIBLE);
        assertEquals(Color.parseColor("#263238"), ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(Color.parseColor("#222D32"), ((ColorDrawable) list.getDivider()).getColor());

        tap(list, 2);
        waitForFragment(main, MNews.class);
        assertTitle(main, "News");
        // The tapped row takes the selected color while the other rows keep the normal one.
        assertEquals(Color.parseColor("#4FC3F7"), row(list, 2).getCurrentTextColor());
        assertEquals(Color.parseColor("#ECEFF1"), row(list, 1).getCurrentTextColor());

        click(pane.findViewById(R.id.faSettings));
        pickPopupItem("About us");
        // About us is a settings item, so it is found by module id 100021 rather than through a
        // menu row.
        waitFor(() -> module(main, "100021"));
        assertTitle(main, "About us");
        // Opening a settings item clears the menu selection, so News goes back to the normal
        // color.
        assertEquals(Color.parseColor("#ECEFF1"), row(list, 2).getCurrentTextColor());
        click(pane.findViewById(R.id.faSettings));
        pickPopupItem("Profile"); // no user signed in: the login
        // Profile starts a separate activity, so the check reads that intent's mode extra instead
        // of looking for a fragment.
        assertEquals("mode_login", shadowOf(main).getNextStartedActivity().getStringExtra("mode"));
    }

    @Test
    public void gridMenuOpensModuleAndBackReturnsToGrid() {
        MainViewAppGridMenu main = startApp("gridmenu");
        GridView grid = main.findViewById(R.id.gridView);
        // The grid has no header row, so News sits at index 1 here rather than at position 2 as in
        // the drawer.
        assertEquals(20, grid.getCount());
        assertEquals("News", ((TextView) grid.getChildAt(1).findViewById(R.id.gridItemTitle)).getText().toString());
        assertTitle(main, "Jalvora");

        tap(grid, 1);
        waitForFragment(main, MNews.class);
        // Opening a module hides the grid while the module fills the container.
        assertEquals(View.GONE, grid.getVisibility());
        assertTitle(main, "News");

        // The first back pops the module and brings back the grid and the app title; the second,
        // with an empty back stack, finishes the activity through AppTest.BackPopsFragments.
        main.onBackPressed();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) == null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTitle(main, "Jalvora");
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void swipeTabsShowTabsSubPagesAndSettings() {
        Activity main = startApp("swipetabs");
        assertTrue(main instanceof MainViewAppSwipeTabs);
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.mainTabLayout);
        assertEquals(20, tabs.getTabCount());
        // Tab 6 holds the Guide list, and tab 0's MContent is module 100001, the start module.
        assertEquals("Guide", tabs.getTabAt(6).getText().toString());
        assertEquals("100001", waitForFragment(main, MContent.class).getModID());

        tabs.getTabAt(6).select();
        ListView guide = (ListView) waitForFragment(main, MListView.class).getView();
        // The list fills once its items arrive; tapping position 2 opens module 100013, which
        // moves the pager to that module's tab, index 12.
        waitFor(() -> guide.getCount() == 3);
        tap(guide, 2);
        waitFor(() -> module(main, "100013"));
        assertEquals(12, ((ViewPager) main.findViewById(R.id.mainSwipeLayoutViewPager)).getCurrentItem());
        // Lets the pager's scroll run to its end so the later fragment checks see the settled
        // page.
        finishPagerScroll(main);

        click(main.findViewById(R.id.faSettings));
        pickPopupItem("About us");
        waitFor(() -> module(main, "100021") != null && loaded(module(main, "100021")).contains("Jalvora makes mugs"));
        // About us opened over the tabs as a sub page, so back returns to module 100013 rather
        // than to the first tab.
        main.onBackPressed();
        waitFor(() -> module(main, "100021") == null && module(main, "100013") != null);
        click(main.findViewById(R.id.faSettings));
        pickPopupItem("Profile");
        assertEquals("mode_login", shadowOf(main).getNextStartedActivity().getStringExtra("mode"));
    }

    @Test
    public void notificationExtrasOpenTheirModule() throws Exception {
        server("swipetabs");
        // The extras name a module and its type id; with a known type the tabs open that module
        // directly.
        Activity tabs = launch(new Intent().putExtra("from_notification", "100021").putExtra("from_notification_type", "511429284477273786"));
        waitFor(() -> module(tabs, "100021") != null && loaded(module(tabs, "100021")).contains("Jalvora makes mugs"));
        // A type the app doesn't know opens nothing: the first tab shows.
        Intent unknown = new Intent().putExtra("from_notification", "100021").putExtra("from_notification_type", "1");
        Activity tabsUnknown = launch(unknown);
        waitFor(() -> module(tabsUnknown, "100001"));

        // Without a type, the sliding menu looks it up in the app's modules.
        app().storeAppJson(appJson("slideright").toString());
        Activity sliding = launch(new Intent().putExtra("from_notification", "100016"));
        waitFor(() -> module(sliding, "100016"));
        assertTitle(sliding, "Offers");
        // Nor in the sliding menu, which shows its first item (the refreshes stored the server's swipe tabs again).
        app().storeAppJson(appJson("slideright").toString());
        Activity slidingUnknown = launch(unknown);
        assertTrue(slidingUnknown instanceof MainViewAppSlidingMenu);
        waitFor(() -> module(slidingUnknown, "100001"));
    }

    @Test
    public void appWithoutMenuItemsShowsTheEmptyPage() throws Exception {
        JSONObject app = appJson("swipetabs");
        // Empties the menu, settings menu and module lists, stores that app locally and stops the
        // server, so the launcher can only use the stored copy.
        app.put("menu", new JSONArray()).put("settings_menu", new JSONArray()).put("modules", new JSONArray());
        app().storeAppJson(app.toString());
        stopServer();
        Activity main = launch(new Intent());
        waitForFragment(main, EmptyAppFragment.class);
        // With no tabs to show, the tab bar is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mainTabLayout).getVisibility());
    }

    @Test
    public void modulesAreDownloadedStoredAndReopenedOffline() {
        PrintStream out = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        // The server prints each request with its status to System.out; capturing it shows which
        // module entries the start-up download fetched.
        System.setOut(new PrintStream(serverLog, true));
        try {
            MainViewAppSlidingMenu main = startAppDownloaded("slideright");
            String log = new String(serverLog.toByteArray(), StandardCharsets.UTF_8);
            assertTrue(log.contains("/modules/100016?entry=content -> 200"));
            assertTrue(log.contains("/modules/100007?entry=listitem -> 200"));

            // With the server gone, the module at drawer position 16 (100016) can only come from
            // what the start-up download stored.
            stopServer();
            tap((ListView) main.findViewById(R.id.listViewDrawer), 16);
            waitFor(() -> module(main, "100016") != null && loaded(module(main, "100016")).contains("every second mug at half price"));
        } finally {
            // Restores standard output even when an assertion fails.
            System.setOut(out);
        }
    }

    @Test
    public void refreshedAppJsonRedrawsTheMenu() throws Exception {
        JSONObject stale = appJson("slideright");
        // The stored menu keeps only its first item, renamed, so the drawer begins with that row
        // plus the header; the server's refresh brings back 21 rows and the real name.
        stale.put("menu", new JSONArray().put(stale.getJSONArray("menu").getJSONObject(0).put("name", "Old home")));
        app().storeAppJson(stale.toString());
        MainViewAppSlidingMenu main = startApp("slideright");
        ListView list = main.findViewById(R.id.listViewDrawer);
        waitFor(() -> list.getCount() == 21);
        assertEquals("Home", row(list, 1).getText().toString());
        // The row shown before the refresh stays selected.
        assertEquals(Color.parseColor("#4FC3F7"), row(list, 1).getCurrentTextColor());
    }

    @Test
    public void modulesList() {
        ModulesList modules = ModulesList.getInstance();
        // Type ids map to module classes and entry names, while an unknown id and null both give
        // null.
        assertEquals(MContent.class, modules.getModuleForTypeID("511429284477273786").getClazz());
        assertEquals("listitem", modules.getModuleForTypeID("208476396106810519").getEntryClass());
        assertNull(modules.getModuleForTypeID("1"));
        assertNull(modules.getModuleForTypeID(null));
        assertTrue(modules.isFragmentProductModule(MProductList.class));
        assertFalse(modules.isFragmentProductModule(MContent.class));
    }

    private static ApplicationSpottr app() {
        return (ApplicationSpottr) RuntimeEnvironment.getApplication();
    }

    private static JSONObject appJson(String navigation) throws Exception {
        // Reads the server's own app.json so that stored copies match what it serves, changing
        // only the navigation mode.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/app.json")), StandardCharsets.UTF_8))
                .put("navigation", navigation);
    }

    private static TextView row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    private static void tap(AdapterView<?> list, int position) {
        // A ListView keeps children only for rows on screen, so the child is looked up relative to
        // the first visible position; for an off-screen row getChildAt gives null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // settle(0) runs the main looper once, because the condition is already true after the
        // first idle, which lets the work posted by the click run.
        settle(0);
    }

    private static void assertTitle(Activity main, String title) {
        waitFor(() -> title.equals(((TextView) main.findViewById(R.id.actionbar_title)).getText().toString()));
    }

    /** The module with the id shown on screen, or null. */
    private static MainFragment module(Activity main, String id) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // Only resumed fragments that have a view count, so a module that has been popped or
            // is being replaced is not found.
            if (f instanceof MainFragment && f.isResumed() && f.getView() != null && id.equals(((MainFragment) f).getModID())) return (MainFragment) f;
        }
        return null;
    }

    /** What the module's WebView was asked to show. */
    private static String loaded(Fragment module) {
        // Expects the module's root view to hold its WebView as its first child.
        WebView web = (WebView) ((ViewGroup) module.getView()).getChildAt(0);
        // Reads the HTML last passed to loadDataWithBaseURL; a module that has loaded nothing
        // gives an empty string, so contains() checks simply keep waiting.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
