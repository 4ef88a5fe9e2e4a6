/*
 * Carries a content string and an optional integer id, mapped by the Gson names content and id,
 * and passed between Android components as a Parcelable. writeToParcel writes content, then a
 * presence byte, then the id only when it is present. The Parcel constructor reads these back in
 * that same order.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlatformMigration implements Parcelable {
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private Integer id;

    public String getContent() {
        return content;
    }

    public Integer getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PlatformMigration{" +
                "content='" + content + '\'' +
                ", id=" + id +
                '}';
    }

    protected PlatformMigration(Parcel in) {
        content = in.readString();
        // Byte 0 means the id was null, so no int is read. For id 7 the stream holds byte 1 and
        // then 7.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Written only after byte 1, so the reader knows an int follows.
            dest.writeInt(id);
        }
    }

    public static final Creator<PlatformMigration> CREATOR = new Creator<PlatformMigration>() {
        @Override
        public PlatformMigration createFromParcel(Parcel in) {
            return new PlatformMigration(in);
        }

        @Override
        public PlatformMigration[] newArray(int size) {
            return new PlatformMigration[size];
        }
    };
}
