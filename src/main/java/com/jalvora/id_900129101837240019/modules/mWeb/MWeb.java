package com.jalvora.id_900129101837240019.modules.mWeb;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.modules.GenericWebFragment;

import org.json.JSONException;

/**
 * Shows the module's web address ("content"[0]."url") through {@link GenericWebFragment}: the
 * address goes in as its "url" argument, or is loaded into its page when the module's content
 * arrives after the module was opened.
 */
public class MWeb extends GenericWebFragment {

    public MWeb() {
        // Arguments can only be set before the fragment is added; onCreate fills in the address.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationContext = (ApplicationSpottr) getActivity().getApplication();
        getArguments().putString("url", getAddress(ModuleHandler.getModule(getActivity(), getModID(), getAppId())));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        String url = getAddress(moduleData);
        if (getView() != null && !url.equals(getArguments().getString("url"))) {
            getArguments().putString("url", url);
            // The page is the first child of GenericWebFragment's container.
            ((WebView) ((ViewGroup) getView()).getChildAt(0)).loadUrl(url);
        }
    }

    private String getAddress(APSModuleClasses moduleData) {
        try {
            return moduleData.getModuleClasses().getJSONArray("content").getJSONObject(0).getString("url");
        } catch (JSONException | NullPointerException e) {
            // Not stored yet: a blank page until the content arrives.
            return "about:blank";
        }
    }
}
