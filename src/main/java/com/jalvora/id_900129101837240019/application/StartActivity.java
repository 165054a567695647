/*
 * Uses the app JSON that ApplicationSpottr already holds if there is one. Otherwise it fetches the
 * JSON on a background thread and, back on the UI thread, either stores it and opens the app or
 * shows a toast and closes. openApp picks the activity class from the JSON's navigation value
 * through NavigationModeHandler, forwards this intent's extras and finishes.
 */
package com.jalvora.id_900129101837240019.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.NavigationModeHandler;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.networking.Rest;

/**
 * Launcher: downloads the app JSON when none is stored, then opens the app's navigation mode and
 * finishes. Extras (e.g. a notification's) are handed on.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ApplicationSpottr app = (ApplicationSpottr) getApplication();
        // With a stored copy no network call is made here, so launching works without a connection
        // once the JSON has been saved.
        if (app.getHelper() != null) {
            openApp(app);
            return;
        }
        final Rest.Builder builder = new Rest.Builder(this, getString(R.string.app_api_url) + "/" + getString(R.string.app_id), getString(R.string.app_id));
        // builder.execute() waits for the server's answer, so it runs on its own thread instead of
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = builder.execute();
                // The answer is handled on the UI thread, where the Toast is shown and the next
                // activity is started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any code other than 200 counts as a failure, and the activity finishes
                        // without opening anything.
                        if (response.getResponseCode() == 200) {
                            // The JSON is stored first because openApp reads getHelper(), which is
                            // null until storeAppJson has run.
                            app.storeAppJson(response.getBody());
                            openApp(app);
                        } else {
                            Toast.makeText(StartActivity.this, R.string.app_load_failed, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    private void openApp(ApplicationSpottr app) {
        Intent intent = new Intent(this, NavigationModeHandler.getClassForNavMode(app.getHelper().getNavigation()));
        // Copies every extra, so "from_notification" and "from_notification_type" reach
        // openNotificationModule.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing takes this activity off the back stack, so Back in the app does not return
        // here.
        finish();
    }
}
