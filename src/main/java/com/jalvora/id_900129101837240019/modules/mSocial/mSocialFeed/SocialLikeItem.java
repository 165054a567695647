package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One like of a post. A user likes a post once, so likes are equal when their usernames are. Only
 * the username is kept: nothing reads the id or the name.
 */
public class SocialLikeItem {
    private final String username;

    public SocialLikeItem(String id, String username, String name) {
        this.username = username;
    }

    public static SocialLikeItem fromJSON(JSONObject json) throws JSONException {
        return new SocialLikeItem(json.getString("id"), json.getString("username"), json.getString("name"));
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(username, ((SocialLikeItem) o).username);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(username);
    }
}
