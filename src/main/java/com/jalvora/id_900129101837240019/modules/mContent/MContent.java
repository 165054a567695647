/*
 * Shows one HTML content entry in a WebView, with a loading spinner over it, and queues downloads
 * for the other modules that the entry links to. onCreateView builds the frame container, the
 * WebView and the spinner, or reuses a retained container. onRedrawView then loads the first
 * "content" entry's HTML with CSS, hides the spinner and passes the same entry to
 * getAdditionalData, which gathers module targets. WebView state goes into the Bundle in
 * onSaveInstanceState and comes back from it in onCreate.
 */
package com.jalvora.id_900129101837240019.modules.mContent;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.graphics.LoadingView;
import com.jalvora.id_900129101837240019.modules.ContentBase;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MContent extends ContentBase {

    /**
     * Tinted with the top bar background color in onCreateView, and hidden by onRedrawView whether
     * parsing succeeds or fails.
     */
    ProgressWheel progressBarLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a WebView object already exists at this point, as happens for a
        // retained instance.
        if (mWebview != null && savedInstanceState != null) {
            // Restore the state of the WebView.
            mWebview.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        designHelper = super.getLayoutHelper();
        // Views are built fresh when there is no container yet, or on versions before Lollipop.
        // Otherwise the retained container is reused, and it must first leave its old parent,
        // because a View can have only one parent.
        if (flContainer == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createFrameLayoutContainer();
            flContainer.setForegroundGravity(Gravity.CENTER);
            createWebview();

            // Color.parseColor throws IllegalArgumentException if the stored top bar color is not
            // a parseable color string.
            progressBarLoading = LoadingView.getLoadingView(getActivity(), Color.parseColor(designHelper.getContent().getColors().getTopbarBackground()));
            // The WebView is added before the spinner, so the spinner draws on top of it while
            // content loads.
            flContainer.addView(mWebview);
            flContainer.addView(progressBarLoading);
        } else {
            ViewGroup parent = (ViewGroup) flContainer.getParent();
            if (parent != null) parent.removeView(flContainer);
        }

        // For a retained instance where mCustomView is still set, the system UI and action bar are
        // hidden again after the view is recreated.
        if (getRetainInstance() && mCustomView != null) {
            hideSystemUI();
            hideActionBar();
        }

        // The base view's return value is ignored; the shared container is what this fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState);
        return flContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRedrawView(APSModuleClasses classes) {
        super.onRedrawView(classes);
        didAnim = false;

        // With null classes nothing happens and the spinner stays visible.
        if (classes != null) {
            mWebview.onResume();
            JSONObject moduleClasses = classes.getModuleClasses();

            JSONObject content;
            String rawHTML;
            try {
                // Only the first element of "content" is used. A missing key, an empty array or a
                // missing "html" ends in the catch below, which hides the spinner and loads
                // nothing.
                content = moduleClasses.getJSONArray("content").getJSONObject(0);
                rawHTML = content.getString("html");
            } catch (JSONException e) {
                e.printStackTrace();
                progressBarLoading.setVisibility(View.GONE);
                return;
            }

            String css;
            // CSS from designHelper, with the font faces put in front, takes precedence over CSS
            // built from the theme colors and fonts.
            if (designHelper.getCss() != null) {
                css = getFontFace() + designHelper.getCss();
            } else {
                css = getCSS(designHelper.getContent().getColors(), designHelper.getContent().getFonts());
            }
            html = getfullHTML(css, rawHTML);
            // The android_asset base URL makes relative references in the HTML resolve to the
            // app's bundled assets.
            mWebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");

            progressBarLoading.setVisibility(View.GONE);
            flContainer.setBackgroundColor(Color.TRANSPARENT);
            mWebview.setVisibility(View.VISIBLE);

            // Runs after the page is shown, so a failure here only logs and leaves the page
            // displayed.
            try {
                getAdditionalData(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Module targets come from two item shapes: an item whose value has a "target", and the images
     * of a "slide_gallery" item. Each module target is written to idContentHM. The two lists stay
     * parallel, so index i of each refers to the same module. For example, targets "12" (a known
     * type) and this module's own ID give modIds ["12"] and one entry class.
     */
    private void getAdditionalData(JSONObject contentData) throws JSONException {
        if (contentData != null) {
            // A missing "json" key throws JSONException to the caller, so modules gathered before
            // that point are not downloaded.
            JSONArray arrJson = contentData.getJSONArray("json");
            if (arrJson != null) {

                ArrayList<String> modIds = new ArrayList<>();
                ArrayList<String> contentList = new ArrayList<>();

                for (int i = 0; i < arrJson.length(); i++) {
                    JSONObject data = arrJson.getJSONObject(i);
                    String type = data.getString("type");
                    JSONObject value = data.getJSONObject("value");
                    // A "target" is checked first, so a slide_gallery item that also has
                    // value.target is handled as a single target and its images are skipped.
                    if (value.has("target")) {
                        JSONObject target = value.getJSONObject("target");
                        if (target.length() > 0) {
                            String targetType = target.getString("type");
                            if (targetType != null && targetType.equalsIgnoreCase("module")) {
                                JSONObject targetValue = target.getJSONObject("value");

                                String modId = targetValue.getString("id");
                                String modType = targetValue.getString("mod_type");

                                // Every module target is recorded, including this module's own ID;
                                // only other modules of a known type go into the lists.
                                idContentHM.put(modId, modType);
                                if (!modId.equalsIgnoreCase(getModID()) && modulesList.getModuleForTypeID(modType) != null) {
                                    modIds.add(modId);
                                    contentList.add(modulesList.getModuleForTypeID(modType).getEntryClass());
                                }
                            }
                        }
                    } else if (type.equals("slide_gallery")) {

                        JSONArray images = value.getJSONArray("images");
                        for (int y = 0; y < images.length(); y++) {
                            JSONObject image = images.getJSONObject(y);
                            JSONObject imageTarget = image.getJSONObject("target");
                            // isNull is also true when "type" is absent, so images without a
                            // target type are skipped.
                            if (!imageTarget.isNull("type")) {
                                String targetType = imageTarget.getString("type");
                                if (targetType.equalsIgnoreCase("module")) {
                                    JSONObject imageTargetValue = imageTarget.getJSONObject("value");
                                    String modId = (String) imageTargetValue.get("id");
                                    String modType = (String) imageTargetValue.get("mod_type");
                                    idContentHM.put(modId, modType);
                                    if (!modId.equalsIgnoreCase(getModID()) && modulesList.getModuleForTypeID(modType) != null) {
                                        modIds.add(modId);
                                        contentList.add(modulesList.getModuleForTypeID(modType).getEntryClass());
                                    }
                                }
                            }
                        }
                    }
                }
                // Starts one download call for all collected modules, and none when the only
                // targets were this module or unknown types.
                if (!modIds.isEmpty()) startModuleDownload(modIds.toArray(new String[0]), contentList.toArray(new String[0]));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the restoreState call in onCreate.
        if (mWebview != null) {
            // Save the state of the WebView
            mWebview.saveState(outState);
        }
    }
}
