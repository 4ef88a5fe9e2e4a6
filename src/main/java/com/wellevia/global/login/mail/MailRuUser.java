/*
 * Holds the users.getInfo fields that MailRuLoginPlatform reads after Gson parses the response.
 * Gson fills the fields, and the getters only read them.
 */
package com.wellevia.global.login.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MailRuUser {

    @SerializedName(value = "pic")
    @Expose()
    private String pictureUrl;

    @SerializedName(value = "nick")
    @Expose()
    private String nickname;

    @SerializedName(value = "uid")
    @Expose()
    private String userId;

    public String getNickname() {
        return nickname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Instantiates a new Mail ru user.
     *
     */
    public MailRuUser() {

    }

    @Override
    public String toString() {
        return "MailRuUser{" +
                "pic='" + pictureUrl + '\'' +
                ", nick='" + nickname + '\'' +
                ", uid='" + userId + '\'' +
                '}';
    }
}
