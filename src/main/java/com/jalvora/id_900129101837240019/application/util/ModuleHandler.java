package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;

import org.json.JSONException;

import java.io.File;

/**
 * Keeps each downloaded module's JSON in the app's private files.
 */
public class ModuleHandler {

    /**
     * The stored module, or null when it was never stored or cannot be read.
     */
    public static APSModuleClasses getModule(Context context, String modId, String appId) {
        File file = Util.getFile(context, appId, "module_" + modId);
        if (!file.exists()) {
            return null;
        }
        try {
            return new APSModuleClasses(Util.getStringFromFile(file));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveModule(Context context, String appId, String modId, String json) {
        Util.writeFile(Util.getFile(context, appId, "module_" + modId), json);
    }
}
