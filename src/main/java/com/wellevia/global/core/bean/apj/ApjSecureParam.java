package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of the A+ Japan account-security requests (forgotten password, password reset, email
 * change): the device fields, the code that proved the account (preVcode) and the new values.
 */
public class ApjSecureParam extends ApjBaseRequestParam {

    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("preVcode")
    String preVcode;
    @Expose
    @SerializedName("newEmail")
    String newEmail;
    @Expose
    @SerializedName("vcode")
    String vcode;

    private ApjSecureParam() {
        super();
    }

    public static class Builder {
        private final ApjSecureParam param = new ApjSecureParam();

        public Builder setForgetPwdParam(String email, String password, String preVcode) {
            param.email = email;
            return setResetPwdParam(password, preVcode);
        }

        public Builder setResetPwdParam(String password, String preVcode) {
            param.password = password;
            param.preVcode = preVcode;
            return this;
        }

        /**
         * preVcode proves the old address, vcode the new one.
         */
        public Builder setResetEmailParam(String preVcode, String newEmail, String vcode) {
            param.preVcode = preVcode;
            param.newEmail = newEmail;
            param.vcode = vcode;
            return this;
        }

        public ApjSecureParam build() {
            return param;
        }
    }
}
