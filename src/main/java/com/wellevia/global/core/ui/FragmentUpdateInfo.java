/*
 * Asks the user to enter an email address twice and binds it to the account in the LoginBean
 * passed as an argument. On confirm, the two inputs must be equal and then form a valid address;
 * the address is encrypted and sent with the bean's uid and token. On success the same bean goes
 * to finishLoginSetup and the activity finishes. On error a network toast appears and the screen
 * stays open so the user can retry. Cancel skips the update and hands control to
 * LoginCallbackPlatform.checkAccountsAndLogin, and the back key is ignored.
 */
package com.wellevia.global.core.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新绑定邮箱的界面
 */
public class FragmentUpdateInfo extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUpdateInfo---";

    /**
     * Argument key under which the caller puts the LoginBean as a parcelable.
     */
    public static final String UPDATE_INFO_LOGIN_DATA = "update_login_data";
    /**
     * Set once in onInitData; supplies uid and token for the request and is reused for login setup
     * on success.
     */
    private LoginBean mLoginBean;

    @ViewMapping(str_ID = "global_nav_bar_update_info", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "tv_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mEmail;
    @ViewMapping(str_ID = "global_edit_email_confirm", type = "id")
    EditText mEmailConfirm;
    @ViewMapping(str_ID = "global_confirm", type = "id")
    Button mConfirm;
    @ViewMapping(str_ID = "global_cancel", type = "id")
    Button mCancel;

    @Override
    protected String getLayoutId() {
        return "global_fragment_update_info";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(UPDATE_INFO_LOGIN_DATA);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_update_email_title"));
        // 绑定按钮随输入框内容自动高亮
        bindButtonEnable(mConfirm, mEmail, mEmailConfirm);
        // Click handlers are attached after the fields and the enable binding are set up.
        initOnClickAction();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> hotTextBindings = new ArrayList<>();
        hotTextBindings.add(HotTextBinding.text(mHint, "global_lib_update_email_hint"));
        hotTextBindings.add(HotTextBinding.hint(mEmail, "global_lib_update_email"));
        hotTextBindings.add(HotTextBinding.hint(mEmailConfirm, "global_lib_update_email_corfirm"));
        hotTextBindings.add(HotTextBinding.text(mConfirm, "global_lib_alert_ok"));
        hotTextBindings.add(HotTextBinding.text(mCancel, "global_lib_cancel"));
        return hotTextBindings;
    }

    private void initOnClickAction() {
        // 提交按钮点击事件
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mEmailContent = mEmail.getText().toString();
                String mEmailConfirmContent = mEmailConfirm.getText().toString();
                if (!mEmailContent.equals(mEmailConfirmContent)) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_email_not_match_hint"));
                    return;
                }
                // Format is checked only after the two entries match, so each click shows at most
                // one toast.
                if (!EmailUtil.isValidEmail(mEmailContent)) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
                    return;
                }
                String uid = mLoginBean.getUid();
                String token = mLoginBean.getToken();
                // Only the email is encrypted with CipherUtils; uid and token are sent as stored
                // in the bean.
                AccountApi.updateEmail(mActivity, uid, token, CipherUtils.encrypt(mEmailContent), new UIObserver<Object>(mActivity) {
                    @Override
                    protected String setTag() {
                        // Tags the request with the activity's toString, not the fragment's.
                        return FragmentUpdateInfo.this.mActivity.toString();
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The bean received at start finishes the login before the whole activity
                        // closes.
                        LoginCallbackPlatform.finishLoginSetup(FragmentUpdateInfo.this.mActivity, mLoginBean);
                        finishActivity();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("---FragmentAgreementRegister---code : " + code + " errorMsg : " + errorMsg);
                        // The screen stays open with the entries kept, so the user can correct
                        // them or retry.
                        ToastUtil.showShort(ResourceHelper.getString(FragmentUpdateInfo.this.mActivity,
                                "global_lib_net_error_hint"));
                    }
                });
            }
        });

        // 取消按钮点击事件
        mCancel.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Cancel skips the email update; SafeOnClickListener drops the click if the
                // activity is null or finishing.
                LoginCallbackPlatform.checkAccountsAndLogin(mActivity, FragmentUpdateInfo.this);
            }
        });
    }

    /**
     * 屏蔽手机物理返回键
     */
    @Override
    public void onBackPressed() {
    }
}
