/*
 * Collects a phone number and country code, then moves on either to log in or to bind a phone to
 * the current user. onInitData reads the mode from the arguments. onInitView fills in the default
 * country code, sets up the title and click handlers, and records that the page was opened. The
 * country row opens FragmentPhoneCountry, and the code picked there comes back through
 * onFragmentResult. In bind mode, Next goes straight to FragmentPhoneEmailVerifyCode; in login
 * mode, the server is first asked whether the phone has a password. Both back paths leave the page
 * and report a cancel.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPhoneLoginMain extends BaseLanguageFragment {

    private static final String TAG = "--FragmentPhoneLoginMain--";
    /**
     * Values compared against PwdCheckResultBean.getExist() in goLogin.
     */
    public static final int RESULT_CODE_PWD_NO_EXIST = 0;
    public static final int RESULT_CODE_PWD_EXIST = 1;

    @ViewMapping(str_ID = "global_phone_login_main_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_phone_login_cc", type = "id")
    TextView mGlobalTvCC;

    @ViewMapping(str_ID = "imageCc", type = "id")
    ImageView mImage;

    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalCountryView;

    @ViewMapping(str_ID = "global_nav_bar_phone_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainPhone;

    @ViewMapping(str_ID = "global_edit_phone_lppm", type = "id")
    EditText mGlobalPhoneExt;

    @ViewMapping(str_ID = "global_btn_next", type = "id")
    Button mGlobalBtnNext;

    private boolean mIsLogin; // 登录还是绑定

    /**
     * Applies the login or center theme to the host activity according to mIsLogin, then returns
     * the layout name.
     */
    @Override
    protected String getLayoutId() {
        // 设置theme
        if (mIsLogin) {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Login"));
        } else {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Center"));
        }
        return "global_fragment_login_phone";
    }

    @Override
    protected void onInitData() {
        // With no arguments at all, mIsLogin keeps its default of false, which means bind mode.
        // With arguments that lack the key, it becomes true, which means login mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The config's default country code is shown until the player picks another.
        if (!TextUtils.isEmpty(SessionStateManager.getInstance().getDefaultCountryCode())) {
            mGlobalTvCC.setText(SessionStateManager.getInstance().getDefaultCountryCode());
        }

        initTitle();
        addOnClickAction();

        // 记录
        recordOnViewOpen();
        bindButtonEnable(mGlobalBtnNext, mGlobalPhoneExt);
    }

    /**
     * Pairs the phone field's hint and the Next button's text with their string resource keys.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.hint(mGlobalPhoneExt, "global_lib_phone_input_new_hint"));
        bindings.add(HotTextBinding.text(mGlobalBtnNext, "global_lib_next"));
        return bindings;
    }

    @Override
    protected void onFragmentResult(Bundle extra) {
        super.onFragmentResult(extra);
        if (extra != null) {
            String countryCode = extra.getString("country_code");
            if (!TextUtils.isEmpty(countryCode)) {
                mGlobalTvCC.setText(countryCode);
            } else {
                LogUtil.logDebug(TAG + "onFragmentResult countryCode is empty!");
            }
        }
    }

    /**
     * The title wording depends on the mode. The back arrow cancels the flow, and the close action
     * does nothing.
     */
    private void initTitle() {
        String title;
        if (mIsLogin) {
            title = ResourceHelper.getString(mActivity, "global_lib_phone_pwd_login");
        } else {
            title = ResourceHelper.getString(mActivity, "global_lib_phone_bind");
        }

        mGlobalNavBarMainPhone.setTitleText(title);
        mGlobalNavBarMainPhone.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarMainPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void addOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        // Records the tap for the current mode before opening the country list with the previous
        // bundle.
        mGlobalCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickArea();
                switchFragment(FragmentPhoneCountry.class, getPreviousBundle());
            }
        });
    }

    /**
     * Both values are trimmed. The country code is taken from the label text, so it is whatever is
     * currently shown.
     */
    private void onClickNext() {
        String phone = mGlobalPhoneExt.getText().toString().trim();
        String countryCode = mGlobalTvCC.getText().toString().trim();
        if (mIsLogin) {//登录的情况
            goLogin(phone, countryCode);
        } else {// 绑定的情况
            goBind(phone, countryCode);
        }
    }

    /**
     * Bind mode goes straight to the code page, with no check against the server. The country
     * code, the phone number and the mode flag are added to the previous bundle for the next page.
     */
    private void goBind(String phone, String cc) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("country_code", cc);
        bundle.putString("phone_number", phone);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
    }

    private void goLogin(final String phone, final String cc) {
        // Only the server check gets the encrypted phone number and country code. The bundle built
        // on success carries the plain values.
        AccountApi.checkPhonePwdExist(mActivity, CipherUtils.encrypt(phone), CipherUtils.encrypt(cc), new UIObserver<PwdCheckResultBean>(mActivity) {
            @Override
            protected void onSuccess(PwdCheckResultBean pwdCheckResultBean) {
                String publicKey = SdkState.getInstance().getClientPublicKey();

                Bundle bundle = getPreviousBundle();
                bundle.putString("country_code", cc);
                bundle.putString("phone_number", phone);
                bundle.putBoolean("fragment_phone_is_login", mIsLogin);
                // The code page is used when the phone has no password, and also whenever no client
                // public key is known to encrypt a password with, even if a password exists.
                if (pwdCheckResultBean.getExist() == RESULT_CODE_PWD_NO_EXIST || TextUtils.isEmpty(publicKey)) {
                    switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
                } else if (pwdCheckResultBean.getExist() == RESULT_CODE_PWD_EXIST) { // 如果密码存在，则落地到“密码登录”页面
                    switchFragment(FragmentPhoneEmailPassword.class, bundle);
                } else {
                    // Any other result only logs an error, and the user stays on this page.
                    LogUtil.logError("---UIObserver---   checkPhonePwdExist " + "unexpected code = " + pwdCheckResultBean.getExist());
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("checkPhonePwdExist error: " + "code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    String toastWarmPrompt = ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint");
                    ToastUtil.showShort(toastWarmPrompt);
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhoneLoginMain.this.toString();
            }
        });
    }

    /**
     * Shared by the title's back arrow and the system back press. In bind mode a cancel hint is
     * shown first. The page is then left, and the listener is told about the cancel.
     */
    private void goBackAndCallCancel() {
        if (!mIsLogin) {
            String toast = ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint");
            ToastUtil.showShort(toast);

        }
        goBack();
        callCancel();
    }

    private void callCancel() {
        // The cancel is reported only if a native login listener is registered.
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onCancel();
        }
    }

    /**
     * Records the page opening as a login view or a bind view, according to mIsLogin.
     */
    private void recordOnViewOpen() {
        if (mIsLogin) {
            RecordManager.getInstance().recordLoginViewOpen();
        } else {
            RecordManager.getInstance().recordBindViewOpen();
        }
    }

    private void recordClickSure() {
        if (mIsLogin) {
            RecordManager.getInstance().recordLoginSureClick();
        } else {
            RecordManager.getInstance().recordBindSureClick();
        }
    }

    private void recordClickSend() {
        if (mIsLogin) {
            RecordManager.getInstance().recordLoginSendClick();
        } else {
            RecordManager.getInstance().recordBindSendClick();
        }
    }

    /**
     * Records the country-area tap as a login event or a bind event.
     */
    private void recordClickArea() {
        if (mIsLogin) {
            RecordManager.getInstance().recordLoginAreaClick();
        } else {
            RecordManager.getInstance().recordBindAreaClick();
        }
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }
}
