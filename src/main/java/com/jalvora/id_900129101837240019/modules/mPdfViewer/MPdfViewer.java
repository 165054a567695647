/*
 * Shows a PDF by loading it inside a WebView through the Google Docs embedded viewer, with a
 * loading wheel over it until the page is ready. onCreateView builds a FrameLayout holding the
 * WebView and the wheel on its first call only. Later calls reuse that container and each call
 * hides the web view and shows the wheel again. onRedrawView passes the module classes to
 * initializePDFViewer, which builds the viewer URL and starts the load.
 * WebViewCallback.onPageFinished then swaps the wheel for the page.
 */
package com.jalvora.id_900129101837240019.modules.mPdfViewer;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.graphics.LoadingView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

public class MPdfViewer extends MainFragment {

    ProgressWheel progressBarLoading;
    private JsonHelper.DesignHelper designHelper;
    private WebView mWebview;
    private FrameLayout flContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        designHelper = super.getLayoutHelper();
        // The container, web view and wheel live in fields, so a recreated view gets the same
        // WebView back with its loaded page rather than a blank one.
        if(flContainer == null){
            flContainer = new FrameLayout(getActivity());
            ViewGroup.LayoutParams layoutParamsContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            flContainer.setLayoutParams(layoutParamsContainer);
            flContainer.setForegroundGravity(Gravity.CENTER);

            mWebview  = new WebView(getActivity());

            LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mWebview.setLayoutParams(wp);

            flContainer.addView(mWebview);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.setWebViewClient(new WebViewCallback());
            // The wheel takes the top bar background colour. Color.parseColor throws
            // IllegalArgumentException if that design string is not a colour it understands.
            progressBarLoading = LoadingView.getLoadingView(getActivity(), Color.parseColor(designHelper.getContent().getColors().getTopbarBackground()));
            // It is added after the WebView so the FrameLayout draws it on top.
            flContainer.addView(progressBarLoading);
        }else{
            // Reuse the existing view; detach it from its previous parent first
            ViewGroup parent = (ViewGroup)flContainer.getParent();
            if (parent != null) {
                parent.removeView(flContainer);
            }
        }
        // This runs on both the create and the reuse path, so every new view starts in the loading
        // state until onPageFinished reverses it.
        mWebview.setVisibility(View.INVISIBLE);
        progressBarLoading.setVisibility(View.VISIBLE);

        super.onCreateView(inflater, container, savedInstanceState);
        return flContainer;
    }

    private void initializePDFViewer(JSONObject entryClass) throws JSONException {

        // Only the first entry of the "pdf" array is shown. A missing key or an empty array throws
        // JSONException, which onRedrawView catches.
        String fileUrl = entryClass.getJSONArray("pdf").getJSONObject(0).getString("url");
        // Uri.encode escapes the file URL's own "?" and "&" so they stay inside the viewer's url
        // parameter instead of splitting the outer query.
        String fullUrl = "https://docs.google.com/viewer?embedded=true&url="+Uri.encode(fileUrl);
        mWebview.loadUrl(fullUrl);
        // loadUrl only starts the load, so this runs before onPageFinished, while the wheel is
        // still showing.
        setScreenShotReady();
    }


    private class WebViewCallback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView follow links and redirects itself instead of
            // handing them to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebview.setVisibility(View.VISIBLE);
            progressBarLoading.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        // With null module data nothing is loaded and the wheel keeps spinning.
        if (moduleData != null) {
            designHelper = super.getLayoutHelper();

            try {
                initializePDFViewer(moduleData.getModuleClasses());
            } catch (JSONException e) {
                e.printStackTrace();
                // On bad data the wheel is hidden, but the web view stays invisible, so the
                // container shows nothing.
                progressBarLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

}
