package com.jalvora.id_900129101837240019.enduser;

import android.app.AlarmManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Social user class
 */
public class SocialUser implements Parcelable {
    /**
     * type is "anonymous" for guest sessions and "user" after signup.
     */
    private String token, uuid, type, displayName, userName;
    private long validUntil;


    /**
     * validUntil is given in seconds and stored in milliseconds. For example, 1,500,000,000
     * becomes 1,500,000,000,000.
     */
    public SocialUser(String token, String uuid, long validUntil, String type, String displayName, String userName) {
        this.token = token;
        this.uuid = uuid;
        this.validUntil = validUntil * 1000; //seconds to milliseconds
        this.type = type;
        this.displayName = displayName;
        this.userName = userName;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. validUntil is already in
     * milliseconds here and is not multiplied again.
     */
    protected SocialUser(Parcel in) {
        token = in.readString();
        uuid = in.readString();
        type = in.readString();
        displayName = in.readString();
        userName = in.readString();
        validUntil = in.readLong();
    }

    /**
     * Returns the type of the the user (anonymous or user).
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Return the relative time between now's date and shouldUpdateAt
     *
     * @return relative
     */
    public long getRelativeShouldUpdateAtInSeconds() {
        Date date = new Date();
        long timeMilli = date.getTime();

        // This goes negative once the refresh point has passed. Integer division drops partial
        // seconds.
        long relative = ((getShouldUpdateAt() - timeMilli) / 1000);
        return relative;
    }

    /**
     * Returns the time where the app should update the user (half a week before expiration)
     *
     * @return shouldUpdateAt
     */
    public long getShouldUpdateAt() {
        Date validUntil = new Date(this.validUntil);
        long millis = validUntil.getTime();
        // Half a week is 86,400,000 × 7 / 2 = 302,400,000 ms, or 3.5 days before expiry.
        long millisInOneWeek = AlarmManager.INTERVAL_DAY * 7;
        long shouldUpdateAt = millis - (millisInOneWeek / 2);
        return shouldUpdateAt;
    }

    /**
     * Returns if user is expired or not
     *
     * @return true if the expiration time has passed
     */
    public boolean isExpired() {
        Date now = new Date();
        Date later = new Date(validUntil);
        // At the exact moment of expiry the user does not count as expired yet. That only happens
        // strictly after it.
        return now.after(later);
    }


    /**
     * Returns the user's token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Returns the user's validUntil time
     *
     * @return validUntil
     */
    public long getValidUntil() {
        return validUntil;
    }

    /**
     * Returns the user's uuid
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the users displayname
     *
     * @return dislayname
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the users username
     *
     * @return username
     */
    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order must be mirrored in the Parcel constructor.
        parcel.writeString(token);
        parcel.writeString(uuid);
        parcel.writeString(type);
        parcel.writeString(displayName);
        parcel.writeString(userName);
        parcel.writeLong(validUntil);
    }

    @Override
    public String toString() {
        return "SocialUser{" +
                "token='" + token + '\'' +
                ", uuid='" + uuid + '\'' +
                ", type='" + type + '\'' +
                ", displayName='" + displayName + '\'' +
                ", userName='" + userName + '\'' +
                ", validUntil=" + validUntil +
                '}';
    }

    public static final Creator<SocialUser> CREATOR = new Creator<SocialUser>() {
        @Override
        public SocialUser createFromParcel(Parcel in) {
            return new SocialUser(in);
        }

        @Override
        public SocialUser[] newArray(int size) {
            return new SocialUser[size];
        }
    };
}
