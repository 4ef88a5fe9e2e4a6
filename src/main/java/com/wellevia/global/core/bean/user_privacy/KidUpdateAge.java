/*
 * Holds the result of an age update as six strings read from JSON by Gson and passed between
 * components as a Parcelable. The nested Status enum maps the raw status string to a constant. The
 * fields are public and also have getters, so both ways read the same values.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KidUpdateAge implements Parcelable {


    /**
     * Kept as a raw string; Status.fromString converts it and returns null for any text other than
     * PASS or CHALLENGE.
     */
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("challengeUrl")
    public String challengeUrl;

    @Expose
    @SerializedName("challengeCloseUrl")
    public String challengeCloseUrl;

    @Expose
    @SerializedName("prohibitedTitle")
    public String prohibitedTitle;

    @Expose
    @SerializedName("prohibitedContent")
    public String prohibitedContent;

    @Expose
    @SerializedName("guardianBlockMsg")
    public String guardianBlockMsg;

    public String getChallengeCloseUrl() {
        return challengeCloseUrl;
    }

    public String getChallengeUrl() {
        return challengeUrl;
    }

    public String getGuardianBlockMsg() {
        return guardianBlockMsg;
    }

    public String getProhibitedContent() {
        return prohibitedContent;
    }

    public String getProhibitedTitle() {
        return prohibitedTitle;
    }

    public String getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return "KidUpdateAge{" +
                "status='" + status + '\'' +
                ", challengeUrl='" + challengeUrl + '\'' +
                ", challengeCloseUrl='" + challengeCloseUrl + '\'' +
                ", prohibitedTitle='" + prohibitedTitle + '\'' +
                ", prohibitedContent='" + prohibitedContent + '\'' +
                ", guardianBlockMsg='" + guardianBlockMsg + '\'' +
                '}';
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; any of them may be null,
     * since Parcel.writeString accepts null and readString returns it.
     */
    protected KidUpdateAge(Parcel in) {
        status = in.readString();
        challengeUrl = in.readString();
        challengeCloseUrl = in.readString();
        prohibitedTitle = in.readString();
        prohibitedContent = in.readString();
        guardianBlockMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(challengeUrl);
        dest.writeString(challengeCloseUrl);
        dest.writeString(prohibitedTitle);
        dest.writeString(prohibitedContent);
        dest.writeString(guardianBlockMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild objects from a Parcel; newArray supplies
     * typed arrays.
     */
    public static final Creator<KidUpdateAge> CREATOR = new Creator<KidUpdateAge>() {
        @Override
        public KidUpdateAge createFromParcel(Parcel in) {
            return new KidUpdateAge(in);
        }

        @Override
        public KidUpdateAge[] newArray(int size) {
            return new KidUpdateAge[size];
        }
    };


    public enum Status {

        PASS,  // 检测通过

        CHALLENGE; // 检测没通过

        /**
         * Matching is exact and case-sensitive: "CHALLENGE" gives CHALLENGE, while "challenge" or
         * any unknown text gives null. A null argument throws NullPointerException, because a
         * switch on a String dereferences it.
         */
        public static Status fromString(String value) {
            switch (value) {
                case "PASS":
                    return PASS;
                case "CHALLENGE":
                    return CHALLENGE;
                default:
                    return null;
            }
        }
    }
}
