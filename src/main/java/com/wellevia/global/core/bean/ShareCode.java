/*
 * Carries a share code and its image address between Android components as a Parcelable. The
 * Parcel constructor reads the two strings in the same order that writeToParcel writes them.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share code the server created, with the image that shows it.
 */
public class ShareCode implements Parcelable {

    private String shareCode;
    private String imageUrl;

    /**
     * Reads shareCode before imageUrl; changing the order on only one side would swap the two
     * values.
     */
    protected ShareCode(Parcel in) {
        shareCode = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<ShareCode> CREATOR = new Creator<ShareCode>() {
        @Override
        public ShareCode createFromParcel(Parcel in) {
            return new ShareCode(in);
        }

        @Override
        public ShareCode[] newArray(int size) {
            return new ShareCode[size];
        }
    };

    public String getShareCode() {
        return shareCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareCode);
        dest.writeString(imageUrl);
    }
}
