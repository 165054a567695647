package com.jalvora.id_900129101837240019;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;

/**
 * Holds the app JSON stored on the device. Without a stored copy getHelper() is null.
 */
public class ApplicationSpottr extends Application {

    private JsonHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        String json = getPrefs().getString("app_json", null);
        if (json != null) {
            helper = JsonHelper.fromJson(json);
        }
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    /**
     * Stores a new app JSON and reloads the helpers from it.
     */
    public void storeAppJson(String json) {
        helper = JsonHelper.fromJson(json);
        getPrefs().edit().putString("app_json", json).apply();
    }

    public JsonHelper getHelper() {
        return helper;
    }

    public JsonHelper.DesignHelper getDesignHelper() {
        return helper.getDesign();
    }

    public EcommerceSettings getEcommerceSettings() {
        return helper.getEcommerce();
    }
}
