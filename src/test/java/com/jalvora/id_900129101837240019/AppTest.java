package com.jalvora.id_900129101837240019;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.application.StartActivity;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSlidingMenu;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in this process on the port the app's URLs
 * name, and the app is started from its launcher as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.BackPopsFragments.class)
public abstract class AppTest {

    /** Robolectric's Activity.onBackPressed finishes the activity; Android's pops the fragment back stack first. */
    @Implements(Activity.class)
    public static class BackPopsFragments extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            if (!realActivity.getFragmentManager().popBackStackImmediate()) realActivity.finish();
        }
    }

    protected static final String APP = "900129101837240019";
    protected static StandInServer server;
    private static String serverNavigation = "";

    /** (Re)starts the stand-in server with the given navigation mode (null: the one app.json names). */
    protected static StandInServer server(String navigation) {
        String key = String.valueOf(navigation);
        if (server == null || !key.equals(serverNavigation)) {
            if (server != null) server.stop();
            try {
                server = StandInServer.start(8089, new File("stubs/server/data"), navigation);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            serverNavigation = key;
        }
        return server;
    }

    protected static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Opens the app from its launcher and returns the main-screen activity it goes on to. */
    protected <T extends Activity> T startApp(String navigation) {
        server(navigation);
        return launch(null);
    }

    /** Opens the launcher with the given intent (extras; null: none) on the server as it runs now. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        final Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        Intent next = waitFor(() -> shadowOf(start).getNextStartedActivity());
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the app as startApp does and waits until its start-up download has stored every module. */
    protected <T extends Activity> T startAppDownloaded(String navigation) {
        T main = startApp(navigation);
        // The app JSON's refresh comes first; then one answer stores every module, the last one app.json names among them.
        waitFor(() -> ModuleHandler.getModule(main, "100026", APP) != null);
        return main;
    }

    /** Runs the swipe tabs' scroll to the selected tab to its end, as the frames drawn meanwhile would. */
    protected static void finishPagerScroll(Activity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pager = main.findViewById(R.id.mainSwipeLayoutViewPager);
        pager.computeScroll();
        pager.computeScroll();
    }

    /** Runs the main looper until the condition gives a non-null, non-false value (10 s at most). */
    protected static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                Thread.sleep(20);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    /** Runs the main looper for a while, so that downloads under way can come back. */
    protected static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Waits until the activity shows a fragment of the given class, and returns it. */
    protected static <F extends Fragment> F waitForFragment(final Activity activity, final Class<F> type) {
        return waitFor(() -> {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) return type.cast(f);
            }
            return null;
        });
    }

    /** Opens a module of the menu or the settings menu by name, as the drawer and its settings popup do. */
    protected static <F extends Fragment> F open(MainViewAppSlidingMenu main, String name, Class<F> type) {
        JsonHelper helper = ((ApplicationSpottr) main.getApplication()).getHelper();
        ArrayList<MenuItems> items = new ArrayList<>(helper.getMenuItems());
        items.addAll(helper.getSettingsMenuItems());
        for (MenuItems item : items) {
            if (item.getItemName().equals(name)) main.onNavigationDrawerItemSelected(item);
        }
        return waitForFragment(main, type);
    }

    /** Taps the row of the menu (the drawer's list or the grid) with this name. */
    protected static void tapMenu(AdapterView<?> menu, String name) {
        int position = waitFor(() -> {
            for (int i = 0; i < menu.getCount(); i++) {
                Object item = menu.getItemAtPosition(i);
                if (item instanceof MenuItems && ((MenuItems) item).getItemName().equals(name)) return i;
            }
            return null;
        });
        menu.performItemClick(null, position, 0);
    }

    /** Clicks a view and lets the main looper run. */
    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under v (v included) that passes the test, or null. */
    protected static View find(View v, Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The first text view under v that shows exactly this text, or null. */
    protected static TextView find(View v, String text) {
        return (TextView) find(v, w -> w instanceof TextView && ((TextView) w).getText().toString().equals(text));
    }

    /** Clicks the item with the title in the popup menu on screen. */
    protected static void pickPopupItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            ListView items = root instanceof ViewGroup ? findList((ViewGroup) root) : null;
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (title.equals(String.valueOf(items.getItemAtPosition(i)))) {
                    items.performItemClick(null, i, i);
                    settle(0);
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            ListView found = child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }
}
