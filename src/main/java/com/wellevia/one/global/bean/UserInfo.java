/*
 * Mutable bean describing a signed-in account: identity and token fields at the top level, plus a
 * list of linked accounts held in the nested ThirdUserInfo type. Every accessor reads or writes
 * its field directly, with no validation, copying or defaults beyond Java's zero values. An unset
 * int therefore reads as 0, and an unset String or list reads as null.
 */
package com.wellevia.one.global.bean;

import java.util.List;

public class UserInfo {

    /**
     * Stored by reference: setThirdUsers keeps the caller's list and getThirdUsers hands back that
     * same list, so a change made through either side shows in both; null until set.
     */
    private List<ThirdUserInfo> thirdUsers;
    /**
     * Raw int with no range check; because an unset int is 0, an instance never given a type
     * cannot be told apart from one set to 0.
     */
    private int thirdType;
    private String phoneNumber;
    private String inheritCode;
    private String token;
    private String uid;
    private String username;
    private String avatar;
    private String countryCode;
    /**
     * The accessors drop the is prefix (isNewCreated/setNewCreated), so bean-style tools see a
     * property named newCreated, while field-based serializers use the field name isNewCreated.
     */
    private boolean isNewCreated;
    /**
     * Kept as an int rather than a boolean, so any value is stored as given; it reads 0 until set.
     */
    private int passwordExist;
    private int age;

    public List<ThirdUserInfo> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdUserInfo> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isNewCreated() {
        return isNewCreated;
    }

    public void setNewCreated(boolean newCreated) {
        isNewCreated = newCreated;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Static nested type, so it can be created without a UserInfo; each instance describes one
     * linked account with its own uid, type code, id and email.
     */
    public static class ThirdUserInfo {
        /**
         * username
         */
        private String username;

        /**
         * avatar
         */
        private String avatar;

        /**
         * uid
         */
        private String uid;

        /**
         * thirdType
         */
        private int thirdType;

        /**
         * thirdId
         */
        private String thirdId;

        /**
         * thirdEmail
         */
        private String thirdEmail;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public int getThirdType() {
            return thirdType;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
