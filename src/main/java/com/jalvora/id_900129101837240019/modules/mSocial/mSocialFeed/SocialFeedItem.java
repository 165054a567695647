/*
 * Holds one social feed post: its text, author, creation and last-comment dates, like and comment
 * counts, image URL array and a list of like entries. fromJSON builds it from a post JSON object
 * and an optional comment-count object, and the adapter later fills in the counts through the
 * setters. The Parcelable methods write and read the fields in one fixed order. The like list is
 * not written, so it always comes back empty. Equality, hash and ordering rest only on createdAt,
 * and compareTo puts newer posts first.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedItem implements Parcelable, Comparable<SocialFeedItem> {


    private  String id;
    private  String description;
    private  String author;
    private  Date createdAt;
    private  Date dateLastComment;
    private  boolean liked;
    private  int likes;
    private  int comments;
    private  String logoURL;
    /**
     * Set once the like and comment counts have been requested for this item, so the adapter asks
     * only once per item; it is parcelled and survives a round trip.
     */
    private boolean gotStats = false;
    private  JSONArray imageURLs;
    private  String html;
    /**
     * Not parcelled; both constructors start it empty.
     */
    private List<SocialLikeItem> socialLikeItems;



    /**
     * Stores the given references as they are, with an empty like list; fromJSON passes false, 0
     * likes and a fixed html value here.
     */
    public SocialFeedItem(String id, String description, String author, Date createdAt, boolean liked, int likes, int comments, Date dateLastComment, JSONArray images, String html) {
        this.id = id;
        this.description = description;
        this.author = author;
        this.createdAt = createdAt;
        this.liked = liked;
        this.likes = likes;
        this.comments = comments;
        this.dateLastComment = dateLastComment;
        this.html = html;
        this.imageURLs = images;
        socialLikeItems = new ArrayList<>();


    }
    /**
     * Skips an entry the list already holds according to its contains check, so repeated calls
     * with an equal entry add it once.
     */
    public void addSocialLikeItem(SocialLikeItem socialLikeItem){
        if(!socialLikeItems.contains(socialLikeItem)) {
            socialLikeItems.add(socialLikeItem);
        }
    }

    /**
     * Returns the live list, so changes made by the caller change this item.
     */
    public List<SocialLikeItem> getSocialLikeItems() {
        return socialLikeItems;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public  String getId() {
        return id;
    }

    public  String getDescription() {
        return description;
    }

    public  String getAuthor() {
        return author;
    }

    public  Date getCreatedAt() {
        return createdAt;
    }

    public  Date getDateLastComment() {
        return dateLastComment;
    }

    public  boolean isLiked() {
        return liked;
    }

    public  int getLikes() {
        return likes;
    }

    public  int getComments() {
        return comments;
    }

    public JSONArray getImageURLs() {
        return imageURLs;
    }
    public boolean gotStats(){
        return gotStats;
    }
    public void setGotStats(boolean got){
        gotStats = got;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a mismatch shifts every later field.
     */
    protected SocialFeedItem(Parcel in) {
        id = in.readString();
        description = in.readString();
        author = in.readString();
        long tmpCreatedAt = in.readLong();
        // A stored -1 maps back to null, matching how writeToParcel encodes a null date.
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpDateLastComment = in.readLong();
        dateLastComment = tmpDateLastComment != -1 ? new Date(tmpDateLastComment) : null;
        liked = in.readByte() != 0;
        likes = in.readInt();
        comments = in.readInt();
        logoURL = in.readString();
        try {
            // If the text does not parse, the error is printed and imageURLs stays null.
            imageURLs = new JSONArray(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        html = in.readString();
        gotStats = in.readByte() != 0;
        socialLikeItems = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(author);
        // A null date is written as -1L and read back as null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeLong(dateLastComment != null ? dateLastComment.getTime() : -1L);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeString(logoURL);
        // imageURLs is written as its JSON text and must not be null here.
        dest.writeString(imageURLs.toString());
        dest.writeString(html);
        dest.writeByte((byte) (gotStats?1:0));
    }

    /**
     * One formatter is shared by all calls, and SimpleDateFormat is not thread-safe, so it must
     * not parse on several threads at once. The trailing 'Z' is matched as a literal; it marks UTC,
     * so the formatter reads the time in UTC.
     */
    public final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    static {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Both dates start as the current time. If created_at is missing or unparsable, updated_at is
     * never parsed, so both stay at now. If only updated_at fails, createdAt is parsed and the
     * last-comment date stays now. A missing image array gives an empty one. A missing id, body or
     * author, or a comments object without count, makes the result null. A comments object of
     * {"count":3} gives 3 comments, and null gives 0.
     */
    public static SocialFeedItem fromJSON(JSONObject jsonObject, JSONObject comments) {
        Date createdAt = Calendar.getInstance().getTime();
        Date updatedAt = Calendar.getInstance().getTime();
        try {
            createdAt = simpleDateFormat.parse(jsonObject.getString("created_at"));
            updatedAt = simpleDateFormat.parse(jsonObject.getString("updated_at"));
        } catch (ParseException | JSONException e) {
            e.printStackTrace();

        }
        JSONArray imageUrls = new JSONArray();
        try {
            imageUrls = jsonObject.getJSONArray("image");
        } catch (JSONException e){
            e.printStackTrace();
        }
        // Stays null when building fails, so callers must handle a null result.
        SocialFeedItem socialItem = null;
        try {

            socialItem = new SocialFeedItem(
                    jsonObject.getString("id"),
                    jsonObject.getString("body"),
                    jsonObject.getString("author"),
                    createdAt,
                    false,
                    0,
                    (comments != null) ? comments.getInt("count") : 0,
                    updatedAt,
                    imageUrls,
                    "https://www.appbuilder.example/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return socialItem;
    }


    /**
     * Lets Android recreate items and item arrays from a parcel through the parcel constructor.
     */
    public static final Creator<SocialFeedItem> CREATOR = new Creator<SocialFeedItem>() {
        @Override
        public SocialFeedItem createFromParcel(Parcel in) {
            return new SocialFeedItem(in);
        }

        @Override
        public SocialFeedItem[] newArray(int size) {
            return new SocialFeedItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SocialFeedItem that = (SocialFeedItem) o;

        // Only the creation time is compared, so two posts created in the same millisecond are
        // equal; createdAt must not be null.
        return createdAt.equals(that.getCreatedAt());
    }

    @Override
    public int hashCode() {
        return createdAt.hashCode();
    }

    @Override
    public int compareTo(SocialFeedItem another) {
        // Arguments are reversed to sort newest first: this at 10:00 and another at 11:00 gives a
        // positive result, so this sorts after another.
        return another.getCreatedAt().compareTo(createdAt);
    }

    @Override
    public String toString() {
        // imageURLs must not be null here, since its toString is called.
        final StringBuffer sb = new StringBuffer("SocialFeedItem{");
        sb.append("id='").append(id).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", author='").append(author).append('\'');
        sb.append(", createdAt=").append(createdAt);
        sb.append(", dateLastComment=").append(dateLastComment);
        sb.append(", liked=").append(liked);
        sb.append(", likes=").append(likes);
        sb.append(", comments=").append(comments);
        sb.append(", logoURL='").append(logoURL).append('\'');
        sb.append(", imageURLs='").append(imageURLs.toString()).append('\'');
        sb.append(", html='").append(html).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
