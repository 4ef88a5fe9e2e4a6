/*
 * Holds one item made of a nullable autoAgree number, a content string and a nullable id, mapped
 * by Gson from JSON keys of the same names. It has getters and setters and can be passed between
 * components as a Parcelable.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OwnerMigration implements Parcelable {

    /**
     * autoAgree and id are Integer rather than int, so a missing value stays null instead of
     * becoming 0.
     */
    @SerializedName("autoAgree")
    private Integer autoAgree;
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private Integer id;

    /**
     * A presence byte comes before each Integer: 0 restores null, and otherwise the int follows.
     * The order autoAgree, content, id must match writeToParcel.
     */
    protected OwnerMigration(Parcel in) {
        if (in.readByte() == 0) {
            autoAgree = null;
        } else {
            autoAgree = in.readInt();
        }
        content = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
    }

    public Integer getAutoAgree() {
        return autoAgree;
    }

    public void setAutoAgree(Integer autoAgree) {
        this.autoAgree = autoAgree;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "OwnerMigration{" +
                "autoAgree=" + autoAgree +
                ", content='" + content + '\'' +
                ", id=" + id +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 1 before the value lets the reader tell a stored 0 from null.
        if (autoAgree == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(autoAgree);
        }
        dest.writeString(content);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild OwnerMigration objects from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Creator<OwnerMigration> CREATOR = new Creator<OwnerMigration>() {
        @Override
        public OwnerMigration createFromParcel(Parcel in) {
            return new OwnerMigration(in);
        }

        @Override
        public OwnerMigration[] newArray(int size) {
            return new OwnerMigration[size];
        }
    };
}
