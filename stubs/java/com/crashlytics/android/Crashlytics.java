// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no reachable registry
// serves: log(String) writes to the Android log instead of a crash report.
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String msg) {
        android.util.Log.i("Crashlytics", msg);
    }
}
