package com.jalvora.id_900129101837240019.modules.mSocial.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class represent a report of a comment.
 * The reason given by the user and the id of the comment represent a report.
 */
public class Report implements Parcelable {
    /**
     * Defaults to an empty string until a reason is set. A reason read back from a Parcel can
     * still be null, so equals and hashCode check it for null.
     */
    private String reason = "";
    private final String comment_id;

    /**
     * Class represent a report of a comment
     * @param comment_id represent a unique id for every comment
     */
    public Report(String comment_id) {

        this.comment_id = comment_id;
    }

    /**
     * @param reason represent the reason the user has to report a comment
     */
    public void setReason(String reason) {

        this.reason = reason;
    }

    /**
     * @return the reason the user has to report
     */
    public String getReason() {

        return reason;
    }

    /**
     * @return unique id of a comment
     */
    public String getComment_id() {

        return comment_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Report that = (Report) o;
        // Two reports are equal only when both the reason and the comment id match. The reason is
        // compared null-safely.
        return (reason != null ? reason.equals(that.reason) : that.reason == null) && comment_id.equals(that.comment_id);
    }

    @Override
    public int hashCode() {
        int result = reason != null ? reason.hashCode() : 0;
        result = 31 * result + comment_id.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Report(Parcel): reason first, then
        // comment_id.
        dest.writeString(this.reason);
        dest.writeString(this.comment_id);
    }

    protected Report(Parcel in) {
        this.reason = in.readString();
        this.comment_id = in.readString();
    }

    /**
     * Needed so a Report stored in a Bundle can be rebuilt, as ReportDialog does with its
     * arguments and saved state.
     */
    public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel source) {
            return new Report(source);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
}
