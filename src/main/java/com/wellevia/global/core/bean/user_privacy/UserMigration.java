/*
 * Holds a content string and an optional numeric id, which Gson fills from the JSON keys content
 * and id and which Android passes between components as a Parcelable. The Parcel constructor must
 * read fields in the same order writeToParcel writes them: content first, then a presence byte,
 * then the id only when present.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMigration implements Parcelable {
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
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
        return "UserMigration{" +
                "content='" + content + '\'' +
                ", id=" + id +
                '}';
    }


    protected UserMigration(Parcel in) {
        content = in.readString();
        // A 0 byte means there is no id, so the id stays null instead of turning into 0.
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
        // writeInt cannot carry null, so a flag byte comes first. For example, id 7 writes 1 and
        // then 7, while null writes only 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
    }

    public static final Creator<UserMigration> CREATOR = new Creator<UserMigration>() {
        @Override
        public UserMigration createFromParcel(Parcel in) {
            return new UserMigration(in);
        }

        @Override
        public UserMigration[] newArray(int size) {
            return new UserMigration[size];
        }
    };
}
