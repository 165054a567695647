/*
 * download and request both feed into run. run executes every builder in order on a shared cached
 * thread pool, collects the Response list and posts a single delivery through a main-looper
 * Handler. Because the instance is retained, getActivity() is read only at delivery time, so an
 * answer that arrives after a configuration change reaches the new activity. If no activity is
 * attached, answers meant for the activity are dropped.
 */
package com.jalvora.id_900129101837240019.application.util;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Headless, retained fragment that runs Rest requests off the main thread and hands the answers
 * to the activity it is attached to at that time, on the main thread.
 */
public class WorkerFragmentApplication extends Fragment {

    /**
     * Static, so all instances share the threads; the cached pool adds threads for bursts of calls
     * and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WorkerFragmentApplication getInstance() {
        return new WorkerFragmentApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object through activity recreation, so pending runs find the new activity
        // through getActivity().
        setRetainInstance(true);
    }

    /**
     * The answers go to the activity's onPostExecute(responses, kind).
     */
    public void download(List<Rest.Builder> requests, int kind) {
        run(requests, null, kind, null, true);
    }

    /**
     * The answers go to requester if given, else to the activity's onRestRequestCallback.
     */
    public void request(List<Rest.Builder> requests, String tag, int code, MainFragment requester) {
        run(requests, tag, code, requester, false);
    }

    private void run(final List<Rest.Builder> requests, final String tag, final int code, final MainFragment requester, final boolean download) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Response> responses = new ArrayList<>();
                for (Rest.Builder builder : requests) {
                    // Runs sequentially: response i belongs to request i, and delivery waits until
                    // the last request finishes.
                    responses.add(builder.execute());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivityApplication activity = (MainActivityApplication) getActivity();
                        if (requester != null) {
                            // A fragment requester gets the answer only while it is still added,
                            // so a detached fragment is never called. It takes priority over the
                            // activity even in download mode, and the tag is not passed to it.
                            if (requester.isAdded()) requester.onRestRequestCallback(responses, code);
                        } else if (activity != null && download) {
                            activity.onPostExecute(responses.toArray(new Response[0]), code);
                        } else if (activity != null) {
                            activity.onRestRequestCallback(responses, tag, code);
                        }
                    }
                });
            }
        });
    }
}
