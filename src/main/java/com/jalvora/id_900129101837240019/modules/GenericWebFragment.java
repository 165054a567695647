/*
 * Shows the web page named by the "url" argument in a retained WebView, with a loading wheel on
 * top until the first page finishes. onCreateView builds the container once and reuses it after
 * that, and onPageFinished swaps the wheel for the page. Every link the page follows passes
 * through shouldOverrideUrlLoading. It sends mail, tel, smsto, external and other non-http
 * addresses to other apps through intents, and lets http and https addresses load in place. The
 * firstLoad flag is cleared by a runnable 300 ms after checkFirstLoad starts the timer, and
 * onResume resets both firstLoad and didAnim.
 */
package com.jalvora.id_900129101837240019.modules;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.graphics.LoadingView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericWebFragment extends MainFragment {
    /**
     * Fixed to SAME, so shouldOverrideUrlLoading loads each address it does not intercept in this
     * WebView.
     */
    private static final NavigationMode NAVIGATION_MODE = NavigationMode.SAME;
    private JsonHelper.DesignHelper designHelper;
    FrameLayout flContainer;
    private WebView mWebview;
    private String baseURL = "";
    Handler handler;
    /**
     * True from creation or onResume until runnableTimeCheck runs; while it is true,
     * checkFirstLoad starts the timer and loads the URL instead of reporting a later navigation.
     */
    private boolean firstLoad = true;
    ProgressWheel progressBarLoader;
    /**
     * Makes onPageFinished swap the wheel for the page only once per creation or resume.
     */
    private boolean didAnim = false;
    private Runnable runnableTimeCheck = new Runnable() {
        @Override
        public void run() {
            firstLoad = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold a "url" string; with no arguments this line throws, and a
        // missing key leaves baseURL null.
        baseURL = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ///========================
        designHelper = getLayoutHelper();
        ///=========== CREATE LAYOUT ===============================

        // CHECK IF WEB MODULE ALREADY OPENED
        if (flContainer == null) {
            // Keeps the fragment instance, and with it flContainer and the WebView, when the
            // activity is re-created, so the page is not built again.
            this.setRetainInstance(true);

            flContainer = new FrameLayout(getActivity());
            flContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flContainer.setForegroundGravity(Gravity.CENTER);

            mWebview = new WebView(getActivity());
            mWebview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            flContainer.addView(mWebview);

            // Settings:
            WebSettings webSettings = mWebview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Hidden until onPageFinished shows it, so only the loading wheel is seen while the
            // first page loads.
            mWebview.setVisibility(View.INVISIBLE);

            // The wheel takes the top bar background colour from the design settings;
            // Color.parseColor throws if that string is not a valid colour.
            int topbarBackground = Color.parseColor(designHelper.getContent().getColors().getTopbarBackground());
            progressBarLoader = LoadingView.getLoadingView(getActivity(), topbarBackground);

            flContainer.addView(progressBarLoader);

            mWebview.loadUrl(baseURL);
            // While firstLoad is true, checkFirstLoad also calls loadUrl with the same address and
            // opens the 300 ms window.
            checkFirstLoad(baseURL);
        } else {
            // A reused container can still be attached to the previous view hierarchy. A view may
            // have only one parent, so it must be detached before it is returned. Its WebView keeps
            // the page the user navigated to.
            ViewGroup parent = (ViewGroup) flContainer.getParent();
            if (parent != null) {
                parent.removeView(flContainer);
            }
        }
        // ======================================

        mWebview.setWebViewClient(webViewClient);

        // The base class looks up the module data, sets the top bar title and reports the opened
        // module; its returned view is not used, and the web container is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return flContainer;
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true tells the WebView not to load the URL itself; it stays true for each
            // intercepted URL.
            boolean result = true;
            // Check if the URL has a special prefix for intercepting it
            if (interceptEvent(url)) {
            } else {
                //If not a special URL, let the webview handle it
                switch (NAVIGATION_MODE) {
                    case SAME:
                        view.loadUrl(url);
                        result = false;
                        break;
                    case NEW:
                        if (checkFirstLoad(url)) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(url));
                            startActivity(viewIntent);
                        }
                        break;
                    case DISABLED:
                        checkFirstLoad(url);
                        break;

                }
            }

            return result;
        }

        private void intentSMS(String url) {
            // Example: "smsto:12345/Hello" gives uri "12345" and body "Hello", so "sms:12345"
            // opens with sms_body "Hello"; a URL with no slash does not match, leaves both empty
            // and opens plain "sms:".
            String pattern = "smsto:([^/]*)/(.*)";
            java.util.regex.Pattern p = Pattern.compile(pattern);
            java.util.regex.Matcher m = p.matcher(url);
            String uri = "";
            String body = "";

            while (m.find()) {
                uri = m.group(1);
                body = m.group(2);
            }

            Uri smsUri = Uri.parse("sms:" + uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
            intent.putExtra("sms_body", body);
            startActivityOrSayNoApp(intent, url);
        }

        /**
         * Hands the intent to another app, or says that no app on the device opens the URL.
         */
        private void startActivityOrSayNoApp(Intent intent, String url) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), String.format(getString(R.string.intent_fail), url), Toast.LENGTH_LONG).show();
            }
        }

        private void intentMail(MailTo mt) {
            Intent i = new Intent(Intent.ACTION_SEND);

            String[] tos = {mt.getTo()};
            i.putExtra(Intent.EXTRA_EMAIL, tos);
            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            i.setType("message/rfc822");
            // Goes through the system chooser, which is shown even when no app matches, so it is
            // started without the no-app toast.
            startActivity(Intent.createChooser(i, "Choose an Email client :"));
        }

        private int checkUrl(String url) {
            int result = 191919; // random number indicating no special prefix

            if (url.startsWith("mailto:")) {
                result = 676767; // random number indicating mailto prefix
            } else if (url.startsWith("tel:")) {
                result = 787878; // random number indicating tel prefix
            } else if (url.startsWith("smsto:")) {
                result = 898989; // random number indicating smsto prefix
            } else if (url.toLowerCase()
                    .startsWith("external:")) {
                result = 565656; // random number indicating external prefix
            } else if (url.toLowerCase()
                    .startsWith("intent://")) {
                result = 191919; // random number indicating no special prefix
            } else if (url.toLowerCase().startsWith("http")) {
                result = 0; // nothing
            }
            return result;
        }

        // Returns true for every code except 0, meaning the URL was handed to another app and the
        // WebView must not load it.
        private boolean interceptEvent(String url) {
            boolean result = true;

            switch (checkUrl(url)) {
                case 676767:
                    intentMail(MailTo.parse(url));
                    break;

                case 787878:
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivityOrSayNoApp(intent, url);
                    break;

                case 565656:
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url.replace("external://", "")));
                    startActivityOrSayNoApp(viewIntent, url);
                    break;

                case 191919:
                    if (url.startsWith("intent://")) {
                        url = url.replace("intent://", "http://");
                    }

                    try {
                        Uri uri = Uri.parse(url);
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(linkIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Log.e("WEBMODULE", "Activity Not Found");
                        e.printStackTrace();

                        Toast.makeText(getActivity(), String.format(getString(R.string.intent_fail), url), Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(getActivity(), String.format(getString(R.string.intent_fail), url), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case 898989: // smsto
                    intentSMS(url);

                    break;

                default:
                    result = false;
                    break;
            }

            return result;
        }

        @Override
        // DISMISS THE PROGRESS BAR ON PAGE LOAD COMPLETE
        public void onPageFinished(WebView view, String url) {
            // Runs only for the first finished page after creation or resume: it starts a 200 ms
            // fade of the wheel, hides it and reveals the WebView.
            if (!didAnim) {
                progressBarLoader.setAlpha(1f);
                progressBarLoader.animate().alpha(0f).setDuration(200).setListener(null).start();
                progressBarLoader.setVisibility(View.GONE);
                mWebview.setAlpha(1f);
                mWebview.setVisibility(View.VISIBLE);
                didAnim = true;
            }

            super.onPageFinished(view, url);

            // Called for every finished page, not just the first, to tell the activity through the
            // base class that the screen is ready.
            setScreenShotReady();
        }
    };

    /**
     * Returns true only after the window has closed. Example: a call at creation makes a handler
     * and posts runnableTimeCheck for 300 ms. A navigation 100 ms later finds firstLoad still
     * true, posts another timer, loads the URL and returns false. One at 500 ms finds firstLoad
     * false, removes any pending timer and returns true.
     */
    private boolean checkFirstLoad(String url) {
        boolean result = false;
        if (handler != null && !firstLoad) {
            handler.removeCallbacks(runnableTimeCheck);
            result = true;
        } else if (firstLoad) {
            handler = new Handler();
            handler.postDelayed(runnableTimeCheck, 300);
            mWebview.loadUrl(url);
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Goes back in the WebView history first; only when there is no history left does the base
        // class decide.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    /**
     * Empty override, so module data updates leave the page as it is; the base onPrepareView does
     * not run here, and isViewPrepared stays false.
     */
    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
    }

    @Override
    public void onResume() {
        // Reset before super.onResume so the next finished page swaps the wheel again and
        // checkFirstLoad opens a new window.
        firstLoad = true;
        didAnim = false;
        super.onResume();
    }

    private enum NavigationMode {
        DISABLED, SAME, NEW
    }
}
