/*
 * Holds a user profile that Gson fills from JSON, with each field bound to the key named in its
 * SerializedName; every field carries Expose, so Gson still maps all of them when it is set to
 * skip fields without that annotation. Only four fields have getters, and the rest show up only in
 * toString.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WXUserInfo {

    @Expose
    @SerializedName("openid")
    private String openId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    /**
     * As a primitive int, this stays 0 when the key is absent, while absent String fields stay
     * null.
     */
    @Expose
    @SerializedName("sex")
    private int sex;
    @Expose
    @SerializedName("province")
    private String province;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("headimgurl")
    private String avatarUrl;
    @Expose
    @SerializedName("unionid")
    private String unionId;
    @Expose
    @SerializedName("privilege")
    private List<String> privileges;

    public String getOpenId() {
        return openId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        // Labels reuse the JSON key names rather than the field names, so avatarUrl prints as
        // headimgurl.
        return "WXUserInfo{" +
                "openid='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + avatarUrl + '\'' +
                ", unionid='" + unionId + '\'' +
                ", privilege=" + privileges +
                '}';
    }
}
