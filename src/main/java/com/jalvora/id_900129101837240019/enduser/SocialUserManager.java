package com.jalvora.id_900129101837240019.enduser;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in social user of one app, as JSON in the preferences named by the app id.
 */
public class SocialUserManager {
    private static final String KEY_USER = "social_user";
    private final SharedPreferences prefs;

    public SocialUserManager(Context context, String appId) {
        prefs = context.getSharedPreferences(appId, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved user, or null when none is saved
     */
    public SocialUser getCurrentUser() {
        String json = prefs.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            // validUntil is stored in milliseconds; the constructor takes seconds.
            return new SocialUser(o.getString("token"), o.getString("uuid"), o.getLong("validUntil") / 1000,
                    o.getString("type"), o.getString("displayName"), o.getString("userName"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveUser(SocialUser user) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("token", user.getToken());
        o.put("uuid", user.getUuid());
        o.put("validUntil", user.getValidUntil());
        o.put("type", user.getType());
        o.put("displayName", user.getDisplayName());
        o.put("userName", user.getUserName());
        prefs.edit().putString(KEY_USER, o.toString()).apply();
    }

    /**
     * @return the "Authorization" header with the user's bearer token, or null without a user
     */
    public ContentValues getAuthHeader(SocialUser user) {
        if (user == null) {
            return null;
        }
        ContentValues header = new ContentValues();
        header.put("Authorization", "Bearer " + user.getToken());
        return header;
    }
}
