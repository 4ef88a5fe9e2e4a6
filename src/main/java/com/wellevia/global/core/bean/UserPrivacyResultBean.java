/*
 * Holds a JSON response, mapped by Gson, that carries age-check values next to a nested LoginBean
 * under loginResult. It is not Parcelable, so only the nested LoginBean can be parceled.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPrivacyResultBean {

    @SerializedName("age")
    @Expose
    private int     age;
    @SerializedName("guardianUrl")
    @Expose
    private String  guardianUrl;
    @SerializedName("guardianBlockMsg")
    @Expose
    private String guardianBlockMsg;
    /**
     * Parsed by Gson as a full LoginBean and stays null when the response lacks loginResult.
     */
    @SerializedName("loginResult")
    @Expose
    private LoginBean loginResult;
    /**
     * Gson uses the implicit no-argument constructor, so this default of 1 holds when isAdult is
     * missing.
     */
    @SerializedName("isAdult")
    @Expose
    private int isAdult = 1;
    @SerializedName("ageCountryCode")
    @Expose
    private String ageCountryCode;

    public int getAge() {
        return age;
    }

    public String getGuardianBlockMsg() {
        return guardianBlockMsg;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public LoginBean getLoginResult() {
        return loginResult;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public String getAgeCountryCode() {
        return ageCountryCode;
    }

    public void setLoginResult(LoginBean loginResult) {
        this.loginResult = loginResult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "UserPrivacyResultBean{" +
                "age=" + age +
                ", isAdult=" + isAdult +
                ", guardianUrl='" + guardianUrl + '\'' +
                ", guardianBlockMsg='" + guardianBlockMsg + '\'' +
                ", ageCountryCode='" + ageCountryCode + '\'' +
                ", loginResult=" + loginResult +
                '}';
    }
}
