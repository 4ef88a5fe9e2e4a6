/*
 * Lets the current user either set a first password on a guest account or change an existing one,
 * then shows a summary with the account ID and a partly masked password. onInitData loads the user
 * from SdkState, and initHeadTitle picks one of two input groups from the user's login type and
 * third-party entries. initAction wires the show/hide toggles and the confirm buttons. Both
 * confirm paths validate locally, RSA-encrypt the passwords with the client public key and call
 * AccountApi. A success stores the returned LoginBean and switches to the finish group, whose
 * button hands that LoginBean to the login listener.
 */
package com.wellevia.global.core.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuestPasswordReset extends BaseLanguageFragment {

    public static final String TAG = "--FragmentGuestPasswordReset--";

    @ViewMapping(str_ID = "global_guest_password_reset_title", type = "id")
    SdkHeadTitleView mTitle;
    @ViewMapping(str_ID = "global_setting_uid", type = "id")
    TextView mSettingUid;
    @ViewMapping(str_ID = "global_setting_password", type = "id")
    EditText mSettingPassword;
    @ViewMapping(str_ID = "global_setting_confirm_password", type = "id")
    EditText mSettingConfirmPassword;
    @ViewMapping(str_ID = "global_setting_confirm", type = "id")
    Button mSettingConfirm;
    @ViewMapping(str_ID = "global_reset_source_password", type = "id")
    EditText mResetSourcePassword;
    @ViewMapping(str_ID = "global_reset_new_password", type = "id")
    EditText mResetNewPassword;
    @ViewMapping(str_ID = "global_reset_confirm_password", type = "id")
    EditText mResetConfirmPassword;
    @ViewMapping(str_ID = "global_reset_confirm", type = "id")
    Button mResetConfirm;
    @ViewMapping(str_ID = "global_reset_finish_account", type = "id")
    TextView mFinishAccount;
    @ViewMapping(str_ID = "global_reset_finish_prompt", type = "id")
    TextView mFinishPrompt;
    @ViewMapping(str_ID = "global_reset_finish_hint", type = "id")
    TextView mFinishHint;
    @ViewMapping(str_ID = "global_reset_finish_confirm", type = "id")
    Button mFinishConfirm;
    @ViewMapping(str_ID = "global_setting_group", type = "id")
    Group mSettingGroup;
    @ViewMapping(str_ID = "global_reset_group", type = "id")
    Group mResetGroup;
    @ViewMapping(str_ID = "global_finish_group", type = "id")
    Group mFinishGroup;
    @ViewMapping(str_ID = "global_img_password_first_invisible", type = "id")
    private ImageView mToggleFirstPassword;
    @ViewMapping(str_ID = "global_img_password_confirm_invisible", type = "id")
    private ImageView mToggleConfirmPassword;
    @ViewMapping(str_ID = "global_img_password_source_invisible", type = "id")
    private ImageView mToggleSourcePassword;
    @ViewMapping(str_ID = "global_img_password_new_invisible", type = "id")
    private ImageView mToggleNewPassword;
    @ViewMapping(str_ID = "global_img_password_reset_confirm_invisible", type = "id")
    private ImageView mToggleResetPassword;

    /**
     * Each flag tracks whether its field currently shows plain text. All start false, so the first
     * tap on a toggle reveals its field.
     */
    private boolean isFirstPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    private boolean isSourcePasswordVisible = false;
    private boolean isNewPasswordVisible = false;
    private boolean isResetPasswordVisible = false;

    /**
     * 是否为设置密码，或重置密码
     * 0：设置密码，1：重置密码
     */
    private int viewType = 0;

    /**
     * Snapshot of the SdkState user taken in onInitData. Its uid and token are sent with both
     * requests, and its uid is shown in the setting and finish views.
     */
    private UserInfo mUserInfo;

    /**
     * Filled by the success callback of either request and passed to the login listener when the
     * finish button is tapped.
     */
    private LoginBean mLoginData;

    @Override
    protected String getLayoutId() {
        return "global_fragment_guest_password_reset";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkState.getInstance().getUserInfo();
        // With no user held, the fragment goes back with the previous bundle. onInitView checks
        // the same null, so initHeadTitle and the other setup that dereference mUserInfo are
        // skipped.
        if (mUserInfo == null) {
            LogUtil.logError(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (mUserInfo == null) {
            return;
        }
        initHeadTitle();
        initAction();
        // Each confirm button is bound only to the fields of its own form: two for setting, and
        // three (new, old and confirm) for resetting.
        bindButtonEnable(mSettingConfirm, mSettingPassword, mSettingConfirmPassword);
        bindButtonEnable(mResetConfirm, mResetNewPassword, mResetSourcePassword, mResetConfirmPassword);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Pairs each view with a string resource name. The five password inputs get it as a hint,
        // and the finish hint and the three confirm buttons get it as text.
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.hint(mSettingPassword, "global_lib_setting_password"));
        bindings.add(HotTextBinding.hint(mSettingConfirmPassword, "global_lib_setting_password_confirm"));
        bindings.add(HotTextBinding.hint(mResetSourcePassword, "global_lib_reset_password_old"));
        bindings.add(HotTextBinding.hint(mResetNewPassword, "global_lib_reset_password_new"));
        bindings.add(HotTextBinding.hint(mResetConfirmPassword, "global_lib_reset_password_confirm"));
        bindings.add(HotTextBinding.text(mFinishHint, "global_lib_finish_hint"));
        bindings.add(HotTextBinding.text(mFinishConfirm, "global_lib_alert_ok"));
        bindings.add(HotTextBinding.text(mSettingConfirm, "global_lib_alert_ok"));
        bindings.add(HotTextBinding.text(mResetConfirm, "global_lib_alert_ok"));
        return bindings;
    }

    private void initHeadTitle() {
        // The back arrow is shown while a form is active; showFinishView hides it again once a
        // request succeeds.
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                //do nothing
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
        // Guest always gets the setting view. Guest password gets the reset view. Otherwise, any
        // third-party user of the guest password type switches to reset. Any other case stays at 0.
        if (!mUserInfo.getType().equals(String.valueOf(GlobalSDKPlatform.ILoginType.GUEST))) {
            if (mUserInfo.getType().equals(String.valueOf(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD))) {
                viewType = 1;
            } else if (!mUserInfo.getThirdUsers().isEmpty()) {
                // The loop does not break and never writes 0, so one matching entry anywhere in
                // the list is enough. For example, entries of types [other, guest password, other]
                // still end at 1.
                for (UserInfo.ThirdUser thirdUser: mUserInfo.getThirdUsers()) {
                    if (thirdUser.getThirdType().equals(String.valueOf(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD))) {
                        viewType = 1;
                    }
                }
            } else {
                // This branch also covers a non-guest user with no third-party users. A non-empty
                // list with no guest password entry keeps the default 0 instead.
                viewType = 0;
            }
        } else {
            viewType = 0;
        }
        // Only the setting form shows the uid. The finish group's visibility is not touched here;
        // showFinishView changes it later.
        if (viewType == 0) {
            mTitle.setTitleText(ResourceHelper.getString(mActivity, "global_lib_setting_title"));
            mSettingGroup.setVisibility(View.VISIBLE);
            mResetGroup.setVisibility(View.GONE);
            // The resource string is used as a format pattern, with the uid as its single
            // argument.
            mSettingUid.setText(String.format(ResourceHelper.getString(mActivity, "global_lib_setting_uid"), mUserInfo.getUid()));
        } else if (viewType == 1) {
            mTitle.setTitleText(ResourceHelper.getString(mActivity, "global_lib_reset_title"));
            mSettingGroup.setVisibility(View.GONE);
            mResetGroup.setVisibility(View.VISIBLE);
        }
    }

    private void initAction() {
        mToggleFirstPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field is visible, it switches back to masking with the closed-eye icon;
                // otherwise it shows plain text with the open-eye icon. The flag flips afterwards,
                // and setSelection puts the cursor back at the end of the text after the
                // transformation change. The toggles below follow the same pattern for their own
                // field, flag and icon.
                if (isFirstPasswordVisible) {
                    mSettingPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mToggleFirstPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mSettingPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mToggleFirstPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isFirstPasswordVisible = !isFirstPasswordVisible;
                mSettingPassword.setSelection(mSettingPassword.getText().length());
            }
        });
        // Same show/hide pattern for the confirmation field of the setting form.
        mToggleConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConfirmPasswordVisible) {
                    mSettingConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mToggleConfirmPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mSettingConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mToggleConfirmPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isConfirmPasswordVisible = !isConfirmPasswordVisible;
                mSettingConfirmPassword.setSelection(mSettingConfirmPassword.getText().length());
            }
        });
        // Same pattern for the old-password field of the reset form.
        mToggleSourcePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSourcePasswordVisible) {
                    mResetSourcePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mToggleSourcePassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mToggleSourcePassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isSourcePasswordVisible = !isSourcePasswordVisible;
                mResetSourcePassword.setSelection(mResetSourcePassword.getText().length());
            }
        });
        // Same pattern for the new-password field of the reset form.
        mToggleNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewPasswordVisible) {
                    mResetNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mToggleNewPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mToggleNewPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isNewPasswordVisible = !isNewPasswordVisible;
                mResetNewPassword.setSelection(mResetNewPassword.getText().length());
            }
        });
        // Same pattern for the confirmation field of the reset form.
        mToggleResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResetPasswordVisible) {
                    mResetConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mToggleResetPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mToggleResetPassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isResetPasswordVisible = !isResetPasswordVisible;
                mResetConfirmPassword.setSelection(mResetConfirmPassword.getText().length());
            }
        });
        mFinishConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment goes back first, then the LoginBean stored by the last successful
                // request is reported to the login listener.
                goBack();
                ThirdAssistPlatform.getLoginListener().onSuccess(mLoginData);
            }
        });
        mSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is final because the success callback needs the plain text for the
                // finish summary. Input that fails checkPassword sends no request and only shows
                // the invalid-password toast.
                final String password = mSettingPassword.getText().toString();
                String confirmPassword = mSettingConfirmPassword.getText().toString();
                if (checkPassword(password, confirmPassword)) {
                    // The plain password is RSA-encrypted with the client public key held in
                    // SdkState before it is sent along with the uid and token.
                    AccountApi.setGuestPassword(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                            CipherUtils.encryptByRSA(password, SdkState.getInstance().getClientPublicKey()),
                            new UIObserver<LoginBean>(mActivity) {
                                @Override
                                protected void onSuccess(LoginBean loginBean) {
                                    // Switches to the summary with the typed password, then keeps
                                    // the LoginBean for the finish button.
                                    showFinishView(password);
                                    mLoginData = loginBean;
                                }

                                @Override
                                protected void onError(int errorCode, String msg) {
                                    // Failures of the setting request go straight to the login
                                    // listener's onFail with the server code and message.
                                    ThirdAssistPlatform.getLoginListener().onFail(errorCode, msg);
                                }

                                @Override
                                protected String setTag() {
                                    // Both observers in this class are tagged with the hosting
                                    // activity's string form.
                                    return FragmentGuestPasswordReset.this.mActivity.toString();
                                }
                    });
                } else {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_guest_login_password_invalid"));
                }

            }
        });
        mResetConfirm.setOnClickListener(v -> {
            final String newPassword = mResetNewPassword.getText().toString();
            String confirmPassword = mResetConfirmPassword.getText().toString();
            String oldPassword = mResetSourcePassword.getText().toString();
            // Only the new password and its confirmation are validated. The old password is
            // encrypted and sent as typed.
            if (checkPassword(newPassword, confirmPassword)) {
                // The new password is passed before the old one, and both are encrypted with the
                // same client public key.
                AccountApi.resetGuestPassword(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                        CipherUtils.encryptByRSA(newPassword, SdkState.getInstance().getClientPublicKey()),
                        CipherUtils.encryptByRSA(oldPassword, SdkState.getInstance().getClientPublicKey()),
                        new UIObserver<LoginBean>(mActivity) {
                            @Override
                            protected void onSuccess(LoginBean loginBean) {
                                showFinishView(newPassword);
                                mLoginData = loginBean;
                            }

                            @Override
                            protected void onError(int errorCode, String msg) {
                                // Only -1 produces the network toast; other codes leave the form
                                // as it is with no message from this override.
                                if (errorCode == -1) {
                                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                                }
                            }

                            @Override
                            protected String setTag() {
                                return FragmentGuestPasswordReset.this.mActivity.toString();
                            }
                        });
            } else {
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_guest_login_password_invalid"));
            }
        });
    }

    private void showFinishView(String password) {
        // The back arrow is hidden first. With the 8-character passwords that checkPassword
        // allows, the regex replaces exactly the first four characters, so abcd1234 becomes
        // ****1234. A string shorter than four characters would not match and would stay
        // unchanged.
        mTitle.setLeftVisibility(View.GONE);
        // 隐藏密码前四位
        mFinishAccount.setText(String.format(ResourceHelper.getString(mActivity, "global_lib_finish_account"),
                mUserInfo.getUid(),
                password.replaceAll("^.{4}", "****")));
        // The summary group takes the place of both forms, whichever one was showing.
        mFinishGroup.setVisibility(View.VISIBLE);
        mSettingGroup.setVisibility(View.GONE);
        mResetGroup.setVisibility(View.GONE);
    }

    private boolean checkPassword(String password, String confirmPassword) {
        // Both strings must be valid on their own and also equal. For example, abcd1234 and
        // abcd1235 fail on equality even if each passes the format check.
        return isValidPassword(password) && isValidPassword(confirmPassword) && password.equals(confirmPassword);
    }

    private boolean isValidPassword(String password) {
        // A valid password is non-empty, passes EmailUtil.checkFormat and is exactly 8 characters
        // long, so 7 or 9 characters fail regardless of content. The emptiness check runs first,
        // so checkFormat never receives an empty or null string.
        return !TextUtils.isEmpty(password) && EmailUtil.checkFormat(password) && password.length() == 8;
    }

}
