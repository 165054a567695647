package com.jalvora.id_900129101837240019.application.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored module: its own JSON (id, mod_type, name, settings, ...) with its content JSON under
 * "classes".
 */
public class APSModuleClasses {

    private JSONObject module;

    public APSModuleClasses(String json) throws JSONException {
        module = new JSONObject(json);
    }

    /**
     * The module's JSON without "classes".
     */
    public JSONObject getModuleData() throws JSONException {
        JSONObject data = new JSONObject(module.toString());
        data.remove("classes");
        return data;
    }

    public JSONObject getModuleClasses() {
        return module.optJSONObject("classes");
    }

    public String getModuleID() {
        return module.optString("id");
    }

    public String getModuleTypeID() {
        return module.optString("mod_type");
    }
}
