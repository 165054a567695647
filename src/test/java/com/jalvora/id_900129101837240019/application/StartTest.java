/*
 * Checks start-up in three cases. The launcher opens the sliding menu on the home module and its
 * title. With no server and nothing stored, the launcher finishes without starting another
 * activity. Navigation mode names map to main activity classes, and an unknown name falls back to
 * the sliding menu.
 */
package com.jalvora.id_900129101837240019.application;

import android.app.Activity;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppGridMenu;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSlidingMenu;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSwipeTabs;
import com.jalvora.id_900129101837240019.application.navigationmodes.NavigationModeHandler;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheNavigationModeWithTheStartModule() {
        Activity main = startApp("slideright");
        assertTrue(main instanceof MainViewAppSlidingMenu);
        waitForFragment(main, MContent.class);
        TextView title = main.findViewById(R.id.actionbar_title);
        // The title can be set after the fragment resumes, so the check keeps running the main
        // looper until it reads Home.
        waitFor(() -> title.getText().toString().equals("Home"));
    }

    @Test
    public void launcherWithoutServerOrStoredAppGivesUp() {
        // With the server stopped the launcher cannot fetch the app JSON; it is expected to finish
        // and start no next activity.
        stopServer();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(start::isFinishing);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void navigationModes() {
        assertEquals(MainViewAppSlidingMenu.class, NavigationModeHandler.getClassForNavMode("slideright"));
        assertEquals(MainViewAppGridMenu.class, NavigationModeHandler.getClassForNavMode("gridmenu"));
        assertEquals(MainViewAppSwipeTabs.class, NavigationModeHandler.getClassForNavMode("swipetabs"));
        assertEquals(MainViewAppSlidingMenu.class, NavigationModeHandler.getClassForNavMode("unknown"));
    }
}
