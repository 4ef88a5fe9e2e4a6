/*
 * Shows a guest login form where the user enters a UID and an inheritance code shown as a
 * password, and sends both to the account server. onInitView sets the two labels, the title bar
 * and the click handlers. The login handler records the click, trims and checks both fields,
 * RSA-encrypts the code and calls AccountApi.loginByGuestPassword. The result goes to the
 * LoginLauncher listener: success passes the LoginBean and closes the fragment, and an error
 * passes its code and message. Both the title bar back arrow and the system back key report
 * onCancel and close the fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginLauncher;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentLoginGuestPassword extends BaseLanguageFragment {

    private static String TAG = "---FragmentLoginGuestPassword---";

    @ViewMapping(str_ID = "global_guest_uid", type = "id")
    private TextView mUidText;

    @ViewMapping(str_ID = "global_guest_password", type = "id")
    private TextView mPasswordText;

    @ViewMapping(str_ID = "global_nav_bar_guest_password", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_edit_guest_uid", type = "id")
    private EditText mInputUid;

    @ViewMapping(str_ID = "global_edit_guest_password", type = "id")
    private EditText mInputPassword;

    @ViewMapping(str_ID = "global_img_password_invisible", type = "id")
    private ImageView mTogglePassword;

    @ViewMapping(str_ID = "global_confirm", type = "id")
    private Button mLogin;

    public static final String UID = "uid";
    public static final String INHERIT_CODE = "inherit_code";


    /**
     * Each tap on the eye icon flips this flag; false means the next tap switches the field to
     * plain text.
     */
    private boolean isPasswordVisible = false;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_guest_password";
    }

    /**
     * Labels and title are set before the handlers are attached, and the handlers use the mapped
     * views, so those views must be bound by the time this runs.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
        staticTextResUpdate();
        initHeadTitle();
        initAction();
    }


    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void staticTextResUpdate() {
        staticResUpdate(mUidText, "global_lib_guest_login_uid");
        staticResUpdate(mPasswordText, "global_lib_guest_login_password");
    }

    private void initHeadTitle() {
        // getStringOrNull can return null when the resource name is missing, so the title may be
        // empty.
        mTitleView.setTitleText(ResourceHelper.getStringOrNull(mActivity, "global_lib_guest_login_title"));
        mTitleView.setLeftVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow takes the same cancel path as the system back key in
                // onBackPressed.
                loginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initAction() {

        mTogglePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the state before the tap: when it is true the field goes back to
                // masked input with the invisible icon, otherwise it shows plain text with the
                // visible icon.
                if (isPasswordVisible) {
                    mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mTogglePassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_pwd_invisible"));
                } else {
                    mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mTogglePassword.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_pwd_visible"));
                }
                isPasswordVisible = !isPasswordVisible;
                // Puts the caret after the last character once the input type has changed, so
                // typing continues at the end.
                mInputPassword.setSelection(mInputPassword.getText().length());
            }
        });

        mLogin.setOnClickListener(v -> {
            // The click is recorded before validation, so rejected attempts are counted too.
            RecordManager.getInstance().recordGuestPasswordLoginClick();
            String uid = mInputUid.getText().toString().trim();
            String inheritCode = mInputPassword.getText().toString().trim();
            // checkUid runs first, and with && a bad UID skips the code check; either failure
            // shows the same toast.
            if (checkUid(uid) && checkInheritCode(inheritCode)) {
                // The password is RSA-encrypted with the config's client public key before it is
                // sent. The UID is sent as typed, after trimming.
                AccountApi.loginByGuestPassword(mActivity, uid, CipherUtils.encryptByRSA(inheritCode, SessionStateManager.getInstance().getClientPublicKey()), new UIObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        LoginLauncher.getLoginListener().onSuccess(loginBean);
                        FragmentLoginGuestPassword.this.finishSelf();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LoginLauncher.getLoginListener().onFail(errorCode, errorMsg);
                    }

                    @Override
                    protected String setTag() {
                        // The tag is the host activity's string form, so requests from any screen
                        // in the same activity share it.
                        return FragmentLoginGuestPassword.this.mActivity.toString();
                    }
                });
            } else {
                // One message covers every invalid case, whether the UID or the code is empty,
                // badly formed or the wrong length.
                ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_guest_login_password_invalid"));
            }
        });

    }

    /**
     * Accepts only a code that is non-empty, passes EmailUtil.isValidInheritCode and is exactly 8
     * characters, so "abcd1234" can pass while "abcd123" fails on length.
     */
    private boolean checkInheritCode(String inheritCode) {
        if (TextUtils.isEmpty(inheritCode)) {
            return false;
        }
        if (!EmailUtil.isValidInheritCode(inheritCode)) {
            return false;
        }
        if (inheritCode.length() != 8) {
            return false;
        }
        return true;
    }

    /**
     * Accepts only a UID that is non-empty, passes EmailUtil.isValidUid and is at most 19
     * characters, so a 19-character UID can pass and a 20-character one fails.
     */
    private boolean checkUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (!EmailUtil.isValidUid(uid)) {
            return false;
        }
        if (uid.length() > 19) {
            return false;
        }
        return true;
    }

    private void loginCallbackCancelAndFinish() {
        // The null check lets the screen close even when no login listener is registered.
        if (LoginLauncher.getLoginListener() != null) {
            LoginLauncher.getLoginListener().onCancel();
        }
        finishSelf();
    }

    @Override
    public void onBackPressed() {
        loginCallbackCancelAndFinish();
    }
}
