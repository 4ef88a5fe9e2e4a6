/*
 * Holds the bundle keys, verify-mode numbers and result codes shared by the APJ screens. It also
 * turns a proxy response into one of four result codes and RSA-encrypts a password with the public
 * key from the login config. The two-argument check does the work and can show toasts. The
 * one-argument overload always turns toasts on and reduces the result to a boolean.
 */
package com.wellevia.global.core.ui.apj;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.login.LoginManager2;

public class APJHelper {
    /**
     * Bundle keys under which the APJ fragments pass verify mode, emails, token and verification
     * code to one another; BaseAPJFragment reads them back in onInitData.
     */
    public static final String KEY_VERIFY_MODE = "apj_verify_mode";
    public static final String KEY_VERIFY_USER_EMAIL = "apj_user_email";
    public static final String KEY_APJ_TOKEN = "apj_token";

    public static final String KEY_APJ_EMAIL = "apj_email";



    public static final String KEY_APJ_VCODE = "apj_vcode";

    public static final String KEY_APJ_KEEP_NEW_EMAIL = "apj_new_email";

    /**
     * Values stored under KEY_VERIFY_MODE; the login screen writes 1 for new-device login, 2 for
     * forgotten password and 3 for register.
     */
    public static final int APJ_VERIFY_MODE_NEW_DEVICE_LOGIN = 1;

    public static final int APJ_VERIFY_MODE_FORGET_PWD = 2;
    public static final int APJ_VERIFY_MODE_REGISTER = 3;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL = 4;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM = 5;
    public static final int APJ_VERIFY_MODE_RESET_PWD = 6;


    /**
     * Return values of isApjResponseOk(data, toast); only 0 means the body can be used.
     */
    public static final int APJ_RESPONSE_CODE_OK = 0;
    public static final int APJ_RESPONSE_CODE_DATA_EMPTY = 1;
    public static final int APJ_RESPONSE_CODE_INNER_ERROR = 2;
    public static final int APJ_RESPONSE_CODE_ERROR_USI = 3;



    // 可能会用到的共同变量
    public static final String KEY_APJ_KEEP_CONFIRM_PWD = "apj_keep_confirm_pwd";
    public static final String KEY_APJ_KEEP_VCODE = "apj_keep_vcode";
    public static final String KEY_APJ_KEEP_PWD = "apj_keep_pwd";
    public static final String KEY_APJ_KEEP_DATA = "apj_keep_data";

    /**
     * The userStatus value in ApjRegisterResultBean that marks an account as unusable.
     */
    public static final int APJ_USER_STATUS_INVALID = 2;

    /**
     * 需要邮箱验证码
     */
    public static final int APJ_NEED_VERIFY = 1;

    /**
     * 不需要邮箱验证码
     */
    public static final int APJ_NEED_NOT_VERIFY = 0;


    /**
     * The checks run in order and the first hit wins: a missing result or body gives 1, a non-zero
     * server code gives 2, and a status of 2 gives 3; anything else gives 0. Example: server code
     * 0 with an ApjRegisterResultBean whose status is 2 returns 3. Data of any other type, or null
     * data, skips the status check and returns 0.
     */
    public static int isApjResponseOk(ApjProxyResultBean data, boolean isNeedToast) {
        if (data == null || data.getApjHttpResBody() == null) {
            LogUtil.logError("Apj return data empty...");
            return APJ_RESPONSE_CODE_DATA_EMPTY;
        }
        LogUtil.logDebug("apj result:" + data.toString());
        // 验证返回的错误码。
        if (data.getApjHttpResBody().getCode() != 0) {
            LogUtil.logError("error:" + data.getApjHttpResBody().getCode() + " msg=" + data.getApjHttpResBody().getMsg());
            if (isNeedToast) {
                ToastUtil.showShort("error: msg=" + data.getApjHttpResBody().getMsg());
            }
            return APJ_RESPONSE_CODE_INNER_ERROR;
        }


        // 如果有一个是账号是 2 说明User status invalid，此时不需要登录
        Object object = data.getApjHttpResBody().getData();
        if (object != null) {
            if (
                    object instanceof ApjRegisterResultBean
                            && ((ApjRegisterResultBean) object).getUserStatus() == APJ_USER_STATUS_INVALID
            ) {
                if (isNeedToast) {
                    ToastUtil.showShort(ResourceHelper.getString(AppContextHolder.getContext(), "global_lib_apj_user_status_invalid"));
                }
                return APJ_RESPONSE_CODE_ERROR_USI;
            }
        }

        // 这是我们自己定义的错误码。
        return APJ_RESPONSE_CODE_OK;
    }


    /**
     * 判断Apj的response是否OK
     */
    public static boolean isApjResponseOk(ApjProxyResultBean data) {
        // Toasts are always shown on this path, and all three error codes collapse to false.
        return  isApjResponseOk(data, true) == APJ_RESPONSE_CODE_OK;
    }

    /**
     * apj的密码通过公钥进行加密
     *
     * @param pwd 需要加密的密码。
     */
    public static String enCodeApjPwd(String pwd) {
        // The public key is read from LoginManager2's login config on every call, so this needs
        // that config to be loaded first.
        String encryptedPwd = CipherUtils.encryptByRSA(pwd, LoginManager2.getInstance().getLoginConfig().getApjPublicKey());
        return encryptedPwd;
    }



}
