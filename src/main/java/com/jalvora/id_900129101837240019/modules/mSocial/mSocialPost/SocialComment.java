package com.jalvora.id_900129101837240019.modules.mSocial.mSocialPost;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A comment on a post. The natural order is newest first.
 */
public class SocialComment implements Parcelable, Comparable<SocialComment> {
    /**
     * Format of createdAt. The trailing 'Z' is matched as a literal; it marks UTC, so the time is
     * read in UTC.
     */
    final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    static {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final String id, post_id, username, content, createdAt;

    SocialComment(String id, String post_id, String username, String content, String createdAt) {
        this.id = id;
        this.post_id = post_id;
        this.username = username;
        this.content = content;
        this.createdAt = createdAt;
    }

    protected SocialComment(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    static SocialComment fromJSON(JSONObject json) throws JSONException {
        return new SocialComment(json.getString("id"), json.getString("post_id"), json.getString("username"),
                json.getString("content"), json.getString("created_at"));
    }

    String getId() {
        return id;
    }

    String getPost_id() {
        return post_id;
    }

    String getUsername() {
        return username;
    }

    String getContent() {
        return content;
    }

    String getCreatedAt() {
        return createdAt;
    }

    /**
     * The fixed-width date text sorts like the date. Arguments are reversed so a later comment
     * compares as smaller.
     */
    @Override
    public int compareTo(SocialComment another) {
        return another.createdAt.compareTo(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(post_id);
        dest.writeString(username);
        dest.writeString(content);
        dest.writeString(createdAt);
    }

    public static final Creator<SocialComment> CREATOR = new Creator<SocialComment>() {
        @Override
        public SocialComment createFromParcel(Parcel in) {
            return new SocialComment(in);
        }

        @Override
        public SocialComment[] newArray(int size) {
            return new SocialComment[size];
        }
    };
}
