package com.jalvora.id_900129101837240019;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalvora.id_900129101837240019.application.StartActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in this process on the port the app's URLs
 * name, and the app is started from its launcher as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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

    /** Opens the app from its launcher and returns the main-screen activity it goes on to. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startApp(String navigation) {
        server(navigation);
        final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(start).getNextStartedActivity();
            }
        });
        return (T) Robolectric.buildActivity(componentClass(next), next).setup().get();
    }

    protected Class<? extends Activity> componentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Waits until the activity shows a fragment of the given class, and returns it. */
    protected static <F extends Fragment> F waitForFragment(final Activity activity, final Class<F> type) {
        return waitFor(new Callable<F>() {
            public F call() {
                for (Fragment f : activity.getFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.isResumed() && f.getView() != null) return type.cast(f);
                }
                return null;
            }
        });
    }

    /** Clicks a view and lets the main looper run. */
    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
