/*
 * APJ settings screen. It finds the current user's APJ third-party account in SdkState, shows its
 * username, and offers reset-email and reset-password actions. Each action asks
 * AccountApi.getApjToken for a stored APJ access token. If a non-empty token comes back, it is
 * decrypted and the user goes straight to FragmentAPJVerifyCode; otherwise the user goes to
 * FragmentAPJLoginVerify to confirm the password first. Both routes pass the username, the login
 * email and the chosen verify mode. Missing user info or an empty APJ email logs the reason and
 * leaves the screen.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAPJSettings extends BaseLanguageFragment {

    private static final String TAG = "--FragmentAPJSettings--";

    @ViewMapping(str_ID = "global_nav_bar_apj_settings_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_txt_apj_login_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_apj_btn_reset_email", type = "id")
    Button mGlobalBtnResetEmail;
    @ViewMapping(str_ID = "global_apj_btn_reset_pwd", type = "id")
    Button mGlobalBtnResetPwd;


    /**
     * userEmail is the APJ username shown on screen; email is the decrypted third-party email used
     * as the login email later in the flow.
     */
    String userEmail;
    String email;

    /**
     * This route is used when no stored token is available. The keys match those
     * FragmentAPJLoginVerify reads in onInitData.
     */
    private void goLoginVerify(int verifyMode) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putInt("apj_verify_mode", verifyMode);
        bundle.putString("apj_email", email);
        bundle.putBoolean("fragment_phone_is_login", false);
        switchFragment(FragmentAPJLoginVerify.class, bundle);
    }

    /**
     * This route is used when a token was returned; it passes the decrypted token so the password
     * step is skipped.
     */
    private void goVerify(int verifyMode, String token) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putString("apj_email", email);
        bundle.putString("apj_token", token);
        bundle.putInt("apj_verify_mode", verifyMode);
        bundle.putBoolean("fragment_phone_is_login", false);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }


    @Override
    protected void onInitData() {
        // On success the method returns early; both failure branches set this reason and fall
        // through to the log and goBack.
        String failureReason = "";
        if (SdkState.getInstance().getUserInfo() != null) {
            List<UserInfo.ThirdUser> users = SdkState.getInstance().getUserInfo().getThirdUsers();
            for (UserInfo.ThirdUser thirdUser : users) {
                // thirdType is a string parsed to int, so a non-numeric value throws
                // NumberFormatException. The break keeps the first APJ entry found.
                if (Integer.parseInt(thirdUser.getThirdType()) == GlobalSDKPlatform.ILoginType.APJ) {
                    userEmail = thirdUser.getUsername();
                    email = CipherUtils.decrypt(thirdUser.getThirdEmail());
                    LogUtil.logDebug(TAG + " userEmail = " + userEmail + " email=" + email);
                    break;
                }
            }

            // If no APJ entry matched, email is still null and counts as empty, so that case also
            // takes the failure path.
            if (!TextUtils.isEmpty(email)) {
                return;
            } else {
                failureReason = " login email is empty";
            }

        } else {
            failureReason = " user info is empty";
        }
        LogUtil.logError(TAG + failureReason);
        goBack();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_settings";
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // The settings email pattern is filled with the APJ username, not the decrypted email.
        mGlobalEmail.setText(String.format(ResourceHelper.getString(mActivity, "global_lib_apj_settings_email"), userEmail));
        mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_apj_setting_txt"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
    }

    private void initOnClickAction() {
        mGlobalBtnResetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestApjToken(APJHelper.APJ_VERIFY_MODE_RESET_EMAIL);
            }
        });

        mGlobalBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestApjToken(APJHelper.APJ_VERIFY_MODE_RESET_PWD);
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void requestApjToken(final int mode) {
        // The session token and uid are read from SdkState at tap time, not cached from
        // onInitData.
        com.wellevia.global.core.bean.UserInfo userInfo = SdkState.getInstance().getUserInfo();
        AccountApi.getApjToken(mActivity, userInfo.getToken(), userInfo.getUid(), new UIObserver<ApjTokenResultBean>(mActivity) {
            @Override
            protected void onSuccess(ApjTokenResultBean response) {
                // Example: a null response or an empty apjAccessToken calls goLoginVerify(mode); a
                // non-empty value is decrypted and passed to goVerify with the same mode.
                if (response != null && !TextUtils.isEmpty(response.getApjAccessToken())) {
                    final String token = CipherUtils.decrypt(response.getApjAccessToken());
                    goVerify(mode, token);
                } else {
                    goLoginVerify(mode);
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // -1: network error
                if (code == -1) {
                    // Only the network error code -1 shows a toast; other failures leave the
                    // screen unchanged.
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSettings.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSettings.this.toString();
            }
        });
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> list = new ArrayList<>();
        // These are the resource keys for the two reset buttons' labels, handed to the base class.
        list.add(HotTextBinding.text(mGlobalBtnResetEmail, "global_lib_apj_reset_email"));
        list.add(HotTextBinding.text(mGlobalBtnResetPwd, "global_lib_apj_reset_pwd"));
        return list;
    }
}
