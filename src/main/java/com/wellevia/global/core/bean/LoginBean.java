/*
 * Holds the login result for an account, filled from JSON by Gson through the @SerializedName key
 * on each field and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel walk the same 38 fields in the same order. The nested ThirdUser list and the
 * UserPrivacyMap are flattened inside that same stream, so all three pieces must change together.
 * Only some fields have setters; the rest are set only by Gson, which writes the private fields by
 * reflection, or by reading a parcel.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.core.bean.user_privacy.UserPrivacyMap;

import java.util.List;

/**
 * Values arrive either from Gson or from the Parcel constructor. Int fields such as exist,
 * passwordExist and needSetPassword stay raw numbers, and nothing here converts them to booleans.
 */
public class LoginBean implements Parcelable {

    @SerializedName("token")
    @Expose
    private String  token;
    @SerializedName("loginType")
    @Expose
    private int     loginType;
    @SerializedName("username")
    @Expose
    private String  username;
    @SerializedName("uid")
    @Expose
    private String  uid;
    @SerializedName("avatar")
    @Expose
    private String  avatar;
    @SerializedName("bindType")
    @Expose
    private int     bindType;
    @SerializedName("createTime")
    @Expose
    private long    createTime;
    @SerializedName("isNewCreate")
    @Expose
    private int     isNewCreate;
    @SerializedName("exist")
    @Expose
    private int     exist;
    /**
     * Stays null when the JSON has no thirdUsers key. That null survives a parcel round trip,
     * because writeTypedList and createTypedArrayList encode a null list apart from an empty one.
     */
    @SerializedName("thirdUsers")
    @Expose
    private List<ThirdUser> thirdUsers;
    /**
     * Deprecated but still read and written at its fixed place in the parcel, so removing it from
     * one side only would shift every value after it.
     */
    @SerializedName("useOpenBindLogic")
    @Expose
    @Deprecated
    private int     useOpenBindLogic;
    @SerializedName("clientDeleted")
    @Expose
    private int     clientDeleted;
    @SerializedName("recoverExpireMessage")
    @Expose
    private String  recoverExpireMessage;
    @SerializedName("inheritCode")
    @Expose
    private String  inheritCode;
    @SerializedName("passwordExist")
    @Expose
    private int     passwordExist;
    @SerializedName("countryCode")
    @Expose
    private String  countryCode;
    @SerializedName("phoneNumber")
    @Expose
    private String  phoneNumber;
    @SerializedName("needSetPassword")
    @Expose
    private int     needSetPassword;
    /**
     * Deprecated but still parceled, directly before userPrivacyMap in both read and write order.
     */
    @SerializedName("userPrivacyContent")
    @Expose
    @Deprecated
    private String userPrivacyContent;
    @SerializedName("userPrivacyMap")
    @Expose
    private UserPrivacyMap  userPrivacyMap;
    @SerializedName("age")
    @Expose
    private int     age;
    @SerializedName("guardianUrl")
    @Expose
    private String  guardianUrl;
    @SerializedName("guardianCloseUrl")
    @Expose
    private String  guardianCloseUrl;
    @SerializedName("guardianPendingTitle")
    @Expose
    private String  guardianPendingTitle;
    @SerializedName("guardianPendingContent")
    @Expose
    private String  guardianPendingContent;
    @SerializedName("confirmAgeTitle")
    @Expose
    private String  confirmAgeTitle;
    @SerializedName("confirmAgeContent")
    @Expose
    private String  confirmAgeContent;
    @SerializedName("guardianBlockMsg")
    @Expose
    private String guardianBlockMsg;
    @SerializedName("guardianFailTitle")
    @Expose
    private String guardianFailTitle;
    @SerializedName("guardianFailContent")
    @Expose
    private String guardianFailContent;
    @SerializedName("prohibitedTitle")
    @Expose
    private String prohibitedTitle;
    @SerializedName("prohibitedContent")
    @Expose
    private String prohibitedContent;
    /**
     * Defaults to 1. LoginBean has a no-argument constructor, so Gson builds instances through it
     * and this value holds when the JSON omits isAdult; a parcel always overwrites it with the
     * written value.
     */
    @SerializedName("isAdult")
    @Expose
    private int isAdult = 1;
    /**
     * Starts at 0 by the same rule as isAdult. It has a getter but no setter, so only JSON or a
     * parcel changes it.
     */
    @SerializedName("updateActivityInfoType")
    @Expose
    private int updateActivityInfoType = 0;
    @SerializedName("ageCountryCode")
    @Expose
    private String ageCountryCode;
    /**
     * Only a getter exists, so the value comes from JSON or a parcel.
     */
    @SerializedName("ticket")
    @Expose
    private String ticket;
    @SerializedName("confirmCountryTitle")
    @Expose
    private String confirmCountryTitle;
    @SerializedName("confirmCountryContent")
    @Expose
    private String confirmCountryContent;

    /**
     * Lets Gson run the field initializers, as noted on isAdult, and lets callers build a bean and
     * fill it through the setters.
     */
    public LoginBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, because a Parcel carries no field names
     * and each read takes the next value by type. For example, if guardianCloseUrl were dropped
     * from writeToParcel alone, guardianCloseUrl here would receive the guardianPendingTitle text,
     * and every later string would shift one place.
     */
    protected LoginBean(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        username = in.readString();
        uid = in.readString();
        avatar = in.readString();
        bindType = in.readInt();
        // createTime is the only long and pairs with writeLong; reading it with readInt would
        // misalign every later value.
        createTime = in.readLong();
        isNewCreate = in.readInt();
        exist = in.readInt();
        // Rebuilds the list through ThirdUser.CREATOR, which runs ThirdUser's own Parcel
        // constructor once for each element that ThirdUser.writeToParcel wrote.
        thirdUsers = in.createTypedArrayList(ThirdUser.CREATOR);
        useOpenBindLogic = in.readInt();
        clientDeleted = in.readInt();
        recoverExpireMessage = in.readString();
        inheritCode = in.readString();
        passwordExist = in.readInt();
        countryCode = in.readString();
        phoneNumber = in.readString();
        needSetPassword = in.readInt();
        userPrivacyContent = in.readString();
        // readParcelable needs a class loader that can find UserPrivacyMap, so that class's own
        // loader is passed. A null written by writeParcelable reads back as null.
        userPrivacyMap = in.readParcelable(UserPrivacyMap.class.getClassLoader());
        age = in.readInt();
        guardianUrl = in.readString();
        guardianCloseUrl = in.readString();
        guardianPendingTitle = in.readString();
        guardianPendingContent = in.readString();
        confirmAgeTitle = in.readString();
        confirmAgeContent = in.readString();
        guardianBlockMsg = in.readString();
        guardianFailTitle = in.readString();
        guardianFailContent = in.readString();
        prohibitedTitle = in.readString();
        prohibitedContent = in.readString();
        isAdult = in.readInt();
        updateActivityInfoType = in.readInt();
        ageCountryCode = in.readString();
        ticket = in.readString();
        confirmCountryTitle = in.readString();
        confirmCountryContent = in.readString();
    }

    /**
     * Android finds this public static field by its name when it unparcels a LoginBean.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            // Returns an array of null slots for the framework to fill when it reads arrays of
            // LoginBean.
            return new LoginBean[size];
        }
    };

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public int getExist() {
        return exist;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this bean and
     * in the next writeToParcel.
     */
    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public int getUseOpenBindLogic() {
        return useOpenBindLogic;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public String getRecoverExpireMessage() {
        return recoverExpireMessage;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getNeedSetPassword() {
        return needSetPassword;
    }

    public String getUserPrivacyContent() {
        return userPrivacyContent;
    }

    public UserPrivacyMap getUserPrivacyMap() {
        return userPrivacyMap;
    }

    public int getAge() {
        return age;
    }

    public String getGuardianBlockMsg() {
        return guardianBlockMsg;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public String getGuardianCloseUrl() {
        return guardianCloseUrl;
    }

    public String getGuardianPendingTitle() {
        return guardianPendingTitle;
    }

    public String getGuardianPendingContent() {
        return guardianPendingContent;
    }

    public String getConfirmAgeTitle() {
        return confirmAgeTitle;
    }

    public String getConfirmAgeContent() {
        return confirmAgeContent;
    }

    public String getConfirmCountryTitle() {
        return confirmCountryTitle;
    }

    public String getConfirmCountryContent() {
        return confirmCountryContent;
    }

    public String getGuardianFailTitle() {
        return guardianFailTitle;
    }

    public String getGuardianFailContent() {
        return guardianFailContent;
    }

    public String getProhibitedTitle() {
        return prohibitedTitle;
    }

    public String getProhibitedContent() {
        return prohibitedContent;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getUpdateActivityInfoType() {
        return updateActivityInfoType;
    }

    public String getAgeCountryCode() {
        return ageCountryCode;
    }

    /**
     * Setters exist for 23 of the 38 fields. There are none for the guardian, confirm and
     * prohibited texts and URLs, updateActivityInfoType or ticket.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setUseOpenBindLogic(int useOpenBindLogic) {
        this.useOpenBindLogic = useOpenBindLogic;
    }

    public void setUserPrivacyContent(String userPrivacyContent) {
        this.userPrivacyContent = userPrivacyContent;
    }

    public void setNeedSetPassword(int needSetPassword) {
        this.needSetPassword = needSetPassword;
    }

    public void setRecoverExpireMessage(String recoverExpireMessage) {
        this.recoverExpireMessage = recoverExpireMessage;
    }

    public void setUserPrivacyMap(UserPrivacyMap userPrivacyMap) {
        this.userPrivacyMap = userPrivacyMap;
    }

    /**
     * Stores the caller's list reference as is. A null is parceled as a null list.
     */
    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setAgeCountryCode(String ageCountryCode) {
        this.ageCountryCode = ageCountryCode;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * One linked third-party account inside thirdUsers. Gson maps it from each array element, and
     * it is parceled as part of the outer bean's typed list. Its only constructor is the protected
     * Parcel one, so code outside the package and subclasses cannot construct it directly.
     */
    public static class ThirdUser implements Parcelable {

        @SerializedName("avatar")
        @Expose
        private String    avatar;
        @SerializedName("thirdId")
        @Expose
        private String    thirdId;
        @SerializedName("thirdType")
        @Expose
        private int       thirdType;
        @SerializedName("uid")
        @Expose
        private String    uid;
        @SerializedName("username")
        @Expose
        private String    username;
        @SerializedName("thirdEmail")
        @Expose
        private String    thirdEmail;

        /**
         * Must mirror writeToParcel below field for field. thirdType is the only int among five
         * strings, so moving it on one side only would make readInt consume string data.
         */
        protected ThirdUser(Parcel in) {
            avatar = in.readString();
            thirdId = in.readString();
            thirdType = in.readInt();
            uid = in.readString();
            username = in.readString();
            thirdEmail = in.readString();
        }

        /**
         * The outer class passes this to createTypedArrayList, so it must stay public, static and
         * named CREATOR.
         */
        public static final Creator<ThirdUser> CREATOR = new Creator<ThirdUser>() {
            @Override
            public ThirdUser createFromParcel(Parcel in) {
                return new ThirdUser(in);
            }

            @Override
            public ThirdUser[] newArray(int size) {
                return new ThirdUser[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getThirdType() {
            return thirdType;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }


        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        /**
         * Used when LoginBean.toString concatenates thirdUsers, since a List prints each element
         * through its own toString.
         */
        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType=" + thirdType +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList in the outer class calls this for each non-null element without writing a
         * class name, so this stream must match the Parcel constructor exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
            dest.writeString(thirdId);
            dest.writeInt(thirdType);
            dest.writeString(uid);
            dest.writeString(username);
            dest.writeString(thirdEmail);
        }
    }

    /**
     * Prints every field, in an order different from the parcel order; only the parcel order
     * carries meaning. The list and the map print through their own toString, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bindType=" + bindType +
                ", createTime=" + createTime +
                ", isNewCreate=" + isNewCreate +
                ", exist=" + exist +
                ", thirdUsers=" + thirdUsers +
                ", useOpenBindLogic=" + useOpenBindLogic +
                ", clientDeleted=" + clientDeleted +
                ", recoverExpireMessage='" + recoverExpireMessage + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", passwordExist=" + passwordExist +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", needSetPassword=" + needSetPassword +
                ", userPrivacyContent=" + userPrivacyContent +
                ", userPrivacyMap=" + userPrivacyMap +
                ", age=" + age +
                ", guardianUrl=" + guardianUrl +
                ", guardianPendingTitle=" + guardianPendingTitle +
                ", guardianPendingContent=" + guardianPendingContent +
                ", confirmAgeTitle=" + confirmAgeTitle +
                ", confirmAgeContent=" + confirmAgeContent +
                ", guardianCloseUrl=" + guardianCloseUrl +
                ", confirmCountryTitle=" + confirmCountryTitle +
                ", confirmCountryContent=" + confirmCountryContent +
                ", guardianBlockMsg=" + guardianBlockMsg +
                ", guardianFailTitle=" + guardianFailTitle +
                ", guardianFailContent=" + guardianFailContent +
                ", prohibitedTitle=" + prohibitedTitle +
                ", prohibitedContent=" + prohibitedContent +
                ", isAdult=" + isAdult +
                ", updateActivityInfoType=" + updateActivityInfoType +
                ", ageCountryCode=" + ageCountryCode +
                ", ticket=" + ticket +
                '}';
    }

    /**
     * Reports no CONTENTS_FILE_DESCRIPTOR flag for this bean.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor. A new field must go at the same
     * position on both sides, and a type change must update both the write call and the read call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(bindType);
        dest.writeLong(createTime);
        dest.writeInt(isNewCreate);
        dest.writeInt(exist);
        // Writes a count, or a null marker, then each ThirdUser through its writeToParcel, which
        // is the layout createTypedArrayList expects.
        dest.writeTypedList(thirdUsers);
        dest.writeInt(useOpenBindLogic);
        dest.writeInt(clientDeleted);
        dest.writeString(recoverExpireMessage);
        dest.writeString(inheritCode);
        dest.writeInt(passwordExist);
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
        dest.writeInt(needSetPassword);
        dest.writeString(userPrivacyContent);
        // Writes the class name before the object so readParcelable can find its CREATOR. The
        // incoming flags are passed on to UserPrivacyMap.
        dest.writeParcelable(userPrivacyMap, flags);
        dest.writeInt(age);
        dest.writeString(guardianUrl);
        dest.writeString(guardianCloseUrl);
        dest.writeString(guardianPendingTitle);
        dest.writeString(guardianPendingContent);
        dest.writeString(confirmAgeTitle);
        dest.writeString(confirmAgeContent);
        dest.writeString(guardianBlockMsg);
        dest.writeString(guardianFailTitle);
        dest.writeString(guardianFailContent);
        dest.writeString(prohibitedTitle);
        dest.writeString(prohibitedContent);
        dest.writeInt(isAdult);
        dest.writeInt(updateActivityInfoType);
        dest.writeString(ageCountryCode);
        dest.writeString(ticket);
        dest.writeString(confirmCountryTitle);
        dest.writeString(confirmCountryContent);
    }
}
