package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a verification-code request: the email the code goes to and what it is for
 * (opType "1" register, "2" password), or neither when the access token names the account.
 */
public class ApjVcRequestParam extends ApjBaseRequestParam {

    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("opType")
    String opType;

    public ApjVcRequestParam(String email, String opType, String deviceId) {
        super();
        this.email = email;
        this.opType = opType;
        if (deviceId != null) {
            setNdid(deviceId);
        }
    }
}
