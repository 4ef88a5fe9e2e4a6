/*
 * Holds four privacy-related records that Gson parses from the JSON keys userMigration,
 * platformMigration, ageAgreement and ownerMigration, and carries them across Android component
 * boundaries as a Parcelable. When Gson is set to honour @Expose, only the fields marked with it
 * take part. A Parcel stores no field names, so the Parcel constructor and writeToParcel must read
 * and write the four records in the same order. The getters only return what was parsed or
 * unparcelled.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPrivacyMap implements Parcelable {

    /** 用户搬迁 */
    public static final String TYPE_USER_MIGRATION = "3";
    /** 平台搬迁 */
    public static final String TYPE_PLATFORM_MIGRATION = "4";
    /** 年龄协议 */
    public static final String TYPE_AGE_AGREEMENT = "5";
    /** 所有者搬迁 */
    public static final String TYPE_OWNER_MIGRATION = "6";

    // 用户搬迁
    @SerializedName("userMigration")
    @Expose
    private UserMigration userMigration;

    // 平台搬迁
    @SerializedName("platformMigration")
    @Expose
    private PlatformMigration platformMigration;

    // 年龄协议
    @SerializedName("ageAgreement")
    @Expose
    private AgeAgreement ageAgreement;

    // 所有者搬迁
    @SerializedName("ownerMigration")
    @Expose
    private OwnerMigration ownerMigration;

    /**
     * Restores the records in the exact order writeToParcel wrote them, each with its own class's
     * loader. A record written as null comes back as null.
     */
    protected UserPrivacyMap(Parcel in) {
        userMigration = in.readParcelable(UserMigration.class.getClassLoader());
        platformMigration = in.readParcelable(PlatformMigration.class.getClassLoader());
        ageAgreement = in.readParcelable(AgeAgreement.class.getClassLoader());
        ownerMigration = in.readParcelable(OwnerMigration.class.getClassLoader());
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to size typed arrays
     * of this class.
     */
    public static final Creator<UserPrivacyMap> CREATOR = new Creator<UserPrivacyMap>() {
        @Override
        public UserPrivacyMap createFromParcel(Parcel in) {
            return new UserPrivacyMap(in);
        }

        @Override
        public UserPrivacyMap[] newArray(int size) {
            return new UserPrivacyMap[size];
        }
    };

    public AgeAgreement getAgeAgreement() {
        return ageAgreement;
    }

    public OwnerMigration getOwnerMigration() {
        return ownerMigration;
    }

    public PlatformMigration getPlatformMigration() {
        return platformMigration;
    }

    public UserMigration getUserMigration() {
        return userMigration;
    }

    @Override
    public String toString() {
        return "UserPrivacyMap{" + "userMigration=" + userMigration + ", platformMigration=" + platformMigration + ", ageAgreement=" + ageAgreement + ", ownerMigration=" + ownerMigration + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or the records would be
     * read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userMigration, flags);
        dest.writeParcelable(platformMigration, flags);
        dest.writeParcelable(ageAgreement, flags);
        dest.writeParcelable(ownerMigration, flags);
    }
}
