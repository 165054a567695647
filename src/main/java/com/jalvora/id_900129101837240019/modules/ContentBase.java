/*
 * Gives fragments that show HTML some shared plumbing: a retained FrameLayout in the design's
 * background colour, a JavaScript-enabled WebView that starts invisible, and helpers that turn the
 * design's colours, fonts and asset font files into CSS and a full page. designHelper must be set
 * before createFrameLayoutContainer, and the container must exist before the WebView's full-screen
 * callbacks fire, since they add views to it. While a full-screen view is up, the system bars and
 * the action bar are hidden; when it ends, the view is removed and both are shown again.
 */
package com.jalvora.id_900129101837240019.modules;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalvora.id_900129101837240019.application.util.JsonHelper;

import java.io.IOException;
import java.util.HashMap;

/**
 * Base of the HTML content modules: a retained container with a WebView, and the CSS and HTML
 * wrapping built from the app's design.
 */
public abstract class ContentBase extends MainFragment {

    protected WebView mWebview;
    /**
     * Read by createFrameLayoutContainer for the background colour, so it must be set first.
     */
    protected JsonHelper.DesignHelper designHelper;
    protected FrameLayout flContainer;
    /**
     * The full-screen view from onShowCustomView, kept so onHideCustomView can remove it; null
     * when none is shown.
     */
    protected View mCustomView;
    protected boolean didAnim = false;
    protected String html;
    protected HashMap<String, String> idContentHM = new HashMap<>();
    /**
     * The shared ModulesList instance, taken when the fragment is constructed.
     */
    protected ModulesList modulesList = ModulesList.getInstance();

    protected void createFrameLayoutContainer() {
        // The fragment is retained, so the container and its WebView survive recreation.
        setRetainInstance(true);
        // Match-parent in both directions, so the container fills its parent.
        flContainer = new FrameLayout(getActivity());
        flContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContainer.setBackgroundColor(Color.parseColor(designHelper.getContent().getColors().getBackground()));
    }

    protected void createWebview() {
        mWebview = new WebView(getActivity());
        mWebview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Starts invisible, so the container's background shows until the WebView is made visible.
        mWebview.setVisibility(View.INVISIBLE);
        // Full-screen content (e.g. a video) is shown above the WebView in the container.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                mCustomView = view;
                // Added after the WebView, so it draws on top of it.
                flContainer.addView(view);
                hideSystemUI();
                hideActionBar();
            }

            @Override
            public void onHideCustomView() {
                // Removes the stored view, then restores the default system UI flags and the
                // action bar.
                flContainer.removeView(mCustomView);
                mCustomView = null;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        });
    }

    protected void hideSystemUI() {
        // The LAYOUT flags keep content from jumping as the bars hide and show; IMMERSIVE keeps
        // the bars hidden while the user touches the screen.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    protected void hideActionBar() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * @return one @font-face rule per font file in assets/fonts, named after the file without
     * ".ttf"; the URLs are relative to the page's base URL file:///android_asset/
     */
    protected String getFontFace() {
        StringBuilder fontFace = new StringBuilder();
        try {
            // An empty fonts folder gives an empty string; on IOException, the rules built so far
            // are returned.
            for (String file : getActivity().getAssets().list("fonts")) {
                // For example, "Roboto.ttf" gives
                // @font-face{font-family:'Roboto';src:url('fonts/Roboto.ttf');}.
                fontFace.append("@font-face{font-family:'").append(file.replace(".ttf", ""))
                        .append("';src:url('fonts/").append(file).append("');}");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fontFace.toString();
    }

    protected String getCSS(JsonHelper.Colors colors, JsonHelper.Fonts fonts) {
        // The design's font names become CSS family names and match the @font-face rules when an
        // asset file has that name; sizes are in px, so a text size of 14 gives font-size:14px.
        return getFontFace()
                + "body{background-color:" + colors.getBackground() + ";color:" + colors.getText()
                + ";font-family:'" + fonts.getText().getName() + "';font-size:" + fonts.getText().getSize() + "px;}"
                + "h1,h2,h3{color:" + colors.getTitle() + ";font-family:'" + fonts.getTitle().getName()
                + "';font-size:" + fonts.getTitle().getSize() + "px;}"
                + "a{color:" + colors.getLink() + ";}";
    }

    protected String getfullHTML(String css, String body) {
        // Puts the CSS in a style tag and sets a device-width viewport, so the page scales to the
        // screen.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>" + css + "</style></head><body>" + body + "</body></html>";
    }
}
