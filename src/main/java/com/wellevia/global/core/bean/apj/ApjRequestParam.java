package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of the A+ Japan sign-in and registration requests: the device fields and the
 * account's email, password and verification code. Absent values are left out of the JSON.
 */
public class ApjRequestParam extends ApjBaseRequestParam {

    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("vcode")
    String vcode;

    private ApjRequestParam() {
        super();
    }

    public static class Builder {
        private final ApjRequestParam param = new ApjRequestParam();

        public Builder setLoginParam(String email, String password) {
            param.email = email;
            param.password = password;
            return this;
        }

        public Builder setRegisterParam(String email, String password, String vcode) {
            setLoginParam(email, password);
            param.vcode = vcode;
            return this;
        }

        /**
         * Sign-in on a new device, confirmed by the code sent to the account's email.
         */
        public Builder setNewDeviceLoginParam(String vcode) {
            param.vcode = vcode;
            return this;
        }

        public ApjRequestParam build() {
            return param;
        }
    }
}
