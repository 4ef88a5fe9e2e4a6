/*
 * Holds the profile and session fields of a user account, plus a list of linked third-party
 * accounts, as a plain getter/setter bean with no validation. The nested ThirdUser type holds the
 * fields of one linked account. clone copies the whole object and also copies the third-party list
 * element by element, so the copy's list and entries can be changed without affecting the
 * original. toString prints every field, including each ThirdUser through its own toString.
 */
package com.wellevia.global.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone in clone() copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class UserInfo implements Cloneable{
    private String uid;
    private String token;
    private String avatar;
    private String name;
    private String type;
    private String thirdType;
    private String inheritCode;
    private int passwordExist;
    private String countryCode;
    private String phoneNumber;
    /**
     * May be null; clone keeps a null list as null, and the getter hands out the stored list
     * itself rather than a copy.
     */
    private List<ThirdUser> thirdUsers;
    private int age;
    /**
     * Read through isNewCreate() and written through setNewCreate(), so the accessor names drop
     * the "is" prefix of the field.
     */
    private boolean isNewCreate;

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getInheritCode() { return inheritCode; }

    public String getName() {
        return name;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getThirdType() {
        return thirdType;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isNewCreate() {
        return isNewCreate;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setInheritCode(String inheritCode) {this.inheritCode = inheritCode; }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewCreate(boolean newCreate) {
        isNewCreate = newCreate;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", passwordExist=" + passwordExist +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", thirdUsers=" + thirdUsers +
                ", age =" + age +
                ", isNewCreate =" + isNewCreate+
                '}';
    }


    /**
     * Deep-copies only the thirdUsers list. Every other field is copied as a reference by
     * Object.clone, and those are Strings or primitives, so sharing them between the original and
     * the copy is harmless.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // At this point the copy still shares the original's thirdUsers list, so adding to or
        // removing from it would change both objects until the list is replaced below.
        UserInfo userInfo = (UserInfo) super.clone();
        // A null list stays null in the copy rather than becoming an empty list.
        if (userInfo.thirdUsers != null) {
            List<ThirdUser> thirdUsers = new ArrayList<>();
            // Each entry is cloned as well as the list. Otherwise both lists would hold the same
            // ThirdUser objects, and a setter called on one would show through the other.
            for (ThirdUser thirdUser : userInfo.thirdUsers) {thirdUsers.add((ThirdUser) thirdUser.clone());}
            userInfo.thirdUsers = thirdUsers;
        }
        return userInfo;
    }

    /**
     * One linked third-party account. It needs no deeper cloning because all six of its fields are
     * immutable Strings.
     */
    public static class ThirdUser implements Cloneable {
        private String avatar;
        private String thirdId;
        private String thirdType;
        private String uid;
        private String username;
        private String thirdEmail;

        public String getAvatar() {
            return avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getThirdType() {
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

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setThirdType(String thirdType) {
            this.thirdType = thirdType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType='" + thirdType + '\'' +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }

        /**
         * A shallow Object.clone is a complete copy here because every field is a String. The
         * override widens access to public so that UserInfo.clone can call it.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
