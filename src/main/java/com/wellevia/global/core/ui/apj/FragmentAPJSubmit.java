/*
 * Runs the last step of an APJ account flow, after the email or phone has been verified: the user
 * types a password twice, and the submit button sends one of three requests, chosen by the
 * inherited verifyMode. onInitView sets the titles and click listeners, puts back any saved input,
 * and then ties the button's enabled state to the two fields matching. On submit, onClickNext
 * checks the input, goSubmit encodes the password, and the chosen request uses the inherited
 * email, preVcode and accessToken. The two typed values live on in the previous bundle, saved by
 * goBackAndKeep and read back by reStoreView.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经验证了邮箱/或者手机
 * 设置密码，重置密码等
 */
public class FragmentAPJSubmit extends BaseAPJFragment {

    /**
     * Prefix for the debug log line written by goForResetPwd.
     */
    private static final String TAG = "--FragmentAPJRegisterSubmit--";

    /**
     * These views are found through ViewMapping by the named id resource, and all later methods
     * read or change them.
     */
    @ViewMapping(str_ID = "global_nav_bar_apj_rj_submit",type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_edit_apj_register_pwd", type = "id")
    EditText mGlobalApjPwd;

    @ViewMapping(str_ID = "global_edit_apj_register_pwd_ag",type = "id")
    EditText mGlobalApjPwdConfirm;

    @ViewMapping(str_ID = "global_apj_btn_register",type = "id")
    Button mGlobalBtnRegister;

    /**
     * Hint and text keys for the two fields and the button; in the register, forget-password and
     * reset-password modes, onInitView then sets the button text again.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.hint(mGlobalApjPwd, "global_lib_apj_register_pwd_hint"));
        bindings.add(HotTextBinding.hint(mGlobalApjPwdConfirm, "global_lib_apj_register_pwd_aga_hint"));
        bindings.add(HotTextBinding.text(mGlobalBtnRegister, "global_lib_register"));
        return bindings;
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_register_apj_submit";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Modes other than these keep the texts from the hot-text bindings.
        if(verifyMode == APJHelper.APJ_VERIFY_MODE_REGISTER){
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity,"global_lib_apj_register_page_title"));
            mGlobalBtnRegister.setText(ResourceHelper.getString(mActivity,"global_lib_register"));
        }else if(verifyMode == APJHelper.APJ_VERIFY_MODE_FORGET_PWD || verifyMode == APJHelper.APJ_VERIFY_MODE_RESET_PWD){
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity,"global_lib_apj_reset_pwd"));
            mGlobalBtnRegister.setText(ResourceHelper.getString(mActivity,"global_lib_submit"));
        }
        // Shows the back control, so clickNavBack, and with it goBackAndKeep, can be reached.
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
        // Refills both fields from the bundle keys written by goBackAndKeep, so input typed before
        // going back is shown again.
        reStoreView();

        // 监听密码和确认密码是否一致，一致后 注册按钮才为可用
        bindButtonEnable(mGlobalBtnRegister, texts -> {
            // Both texts are trimmed, so a field holding only spaces counts as empty, and "abc "
            // matches "abc".
            String pwd = texts[0].getText().toString().trim();
            String pwdAgain = texts[1].getText().toString().trim();

            return !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(pwdAgain)
                    && pwd.equals(pwdAgain);
        },mGlobalApjPwd,mGlobalApjPwdConfirm);

        bindButtonEnable(mGlobalBtnRegister, texts -> {
            String pwd = texts[0].getText().toString().trim();
            String pwdAgain = texts[1].getText().toString().trim();

            return !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(pwdAgain)
                    && pwd.equals(pwdAgain);
        },mGlobalApjPwd,mGlobalApjPwdConfirm);
    }

    /**
     * Wires the submit button, the header back and close actions, and keyboard movement between
     * the two fields.
     */
    private void initOnClickAction() {
        mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });


        // Back saves the typed passwords before leaving; the close action does nothing.
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndKeep();
            }

            @Override
            public void clickNavClose() {

            }
        });

        // 在密码框中按下回车时，直接定位至重复密码框
        mGlobalApjPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Next action is handled, by moving focus to the confirm
                // field; returning false leaves every other action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjPwdConfirm.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Both values are trimmed, so the password that is encoded and sent has no leading or trailing
     * spaces.
     */
    private void onClickNext() {
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwdAgain = mGlobalApjPwdConfirm.getText().toString().trim();

        // The format check runs before the match check. For example, "abc12345" and "abc1234",
        // both accepted by EmailUtil, pass here and then fail below with the not-match message.
        if(!checkPwdFormat(pwd) || !checkPwdFormat(pwdAgain)){
            ToastUtil.showShort(ResourceHelper.getString(mActivity,"global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        if(!pwd.equals(pwdAgain)){
            // 密码不一致
            ToastUtil.showShort(ResourceHelper.getString(mActivity,"global_lib_set_pwd_not_match_hint"));
            return;
        }

        goSubmit(pwd);
    }

    /**
     * An empty or null string gives false without calling EmailUtil; any other string gets the
     * result of EmailUtil.isPasswordValid.
     */
    private  boolean  checkPwdFormat(String pwd){
        if(!TextUtils.isEmpty(pwd)){
            return EmailUtil.isPasswordValid(pwd);
        }
        return false;
    }

    private void goSubmit(String pwd) {
        // The password is encoded once, before the mode is checked, and every request below
        // receives only the encoded value.
        String encryptPwd = APJHelper.enCodeApjPwd(pwd);
        // verifyMode picks the request. A mode not listed below encodes the password and then
        // sends nothing.
        if(verifyMode == APJHelper.APJ_VERIFY_MODE_FORGET_PWD){
            goForgetPwd(encryptPwd);
        }else if(verifyMode == APJHelper.APJ_VERIFY_MODE_RESET_PWD){
            goForResetPwd(encryptPwd);
        }else if(verifyMode == APJHelper.APJ_VERIFY_MODE_REGISTER){
            goRegister(encryptPwd);
        }
    }


    /**
     * The request JSON carries email, the encoded password and preVcode. onSuccess still checks
     * isApjResponseOk, so a reply the server rejects is recorded with its message, with no toast
     * and no move.
     */
    private void goRegister(String password) {
        ApjRequestParam param = new ApjRequestParam.Builder().setRegisterParam(email, password, preVcode).build();
        String json = JsonUtils.toJson(param);

        AccountApi.register(mActivity, json, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String setTag() {
                // Every request in this fragment is tagged with the fragment instance's toString.
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> response) {
                if(!APJHelper.isApjResponseOk(response)){
                    RecordManager.getInstance().recordEvent("regFailAPJ", response.getApjHttpResBody().getMsg(), false);
                    return;
                }
                RecordManager.getInstance().recordEvent("regSuccessAPJ", null, false);
                // When registration succeeds, the login main fragment opens with CLEAR_TOP and the
                // previous bundle, and then the success toast is shown.
                switchFragment(FragmentAPJLoginMain.class,getPreviousBundle(),SwitchType.CLEAR_TOP);
                ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_register_suc_tip"));
            }

            @Override
            protected void onError(int code, String message) {
                // Only error code -1 records a failure and shows a toast; any other code goes by
                // with nothing done here.
                if (code == -1) {
                    RecordManager.getInstance().recordEvent("regFailAPJ", message, false);
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    // 已存在的邮箱，修改密码
    private void goForgetPwd(String password) {
        // Forget-password identifies the account by email and preVcode and sends no access token.
        ApjSecureParam param = new ApjSecureParam.Builder().setForgetPwdParam(email, password, preVcode).build();
        String json = JsonUtils.toJson(param);

        AccountApi.forgetPassword(mActivity, json, new UIObserver<ApjProxyResultBean<Object>>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> response) {
                if(!APJHelper.isApjResponseOk(response)){
                    // A rejected reply is recorded with the server's message and does not move
                    // away from this fragment.
                    RecordManager.getInstance().recordEvent("resetPasswordFailAPJ", response.getApjHttpResBody().getMsg(), null, false);
                    return;
                }
                RecordManager.getInstance().recordEvent("resetPasswordSuccessAPJ", null, false);
                // Like registration, success returns to the login main fragment, clearing the
                // fragments above it.
                switchFragment(FragmentAPJLoginMain.class,getPreviousBundle(),SwitchType.CLEAR_TOP);
                ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_apj_reset_pwd_suc"));
            }

            @Override
            protected void onError(int code, String message) {
                if (code == -1) {
                    RecordManager.getInstance().recordEvent("resetPasswordFailAPJ", message, null, false);
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_phone_sms_send_error"));
                }
            }
        });
    }


    // 已存在账号，但是修改密码
    private void goForResetPwd(String password) {
        // APJ_VERIFY_MODE_RESET_PWD needs the access token. Without it nothing is sent, and only a
        // log line records why, with no message to the user.
        if(TextUtils.isEmpty(accessToken)){
            LogUtil.logDebug(TAG + " accessToken is empty");
            return;
        }
        // Unlike forget-password, the body has no email; resetPassword gets the account's
        // accessToken as a separate argument.
        ApjSecureParam param = new ApjSecureParam.Builder().setResetPwdParam(password, preVcode).build();
        String json = JsonUtils.toJson(param);

        AccountApi.resetPassword(mActivity, json, accessToken, new UIObserver<ApjProxyResultBean<Object>>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> response) {
                if(!APJHelper.isApjResponseOk(response)){
                    RecordManager.getInstance().recordEvent("resetPasswordFailAPJ", response.getApjHttpResBody().getMsg(), false);
                    return;
                }
                RecordManager.getInstance().recordEvent("resetPasswordSuccessAPJ", null, false);
                ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_apj_reset_pwd_suc"));
                // On success this fragment finishes itself and does not open the login main
                // fragment as the other two flows do.
                finishSelf();
            }

            @Override
            protected void onError(int code, String message) {
                // As in the other flows, only code -1 gives a record and a toast.
                if (code == -1) {
                    RecordManager.getInstance().recordEvent("resetPasswordFailAPJ", message, false);
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJSubmit.this.mActivity,"global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    @Override
    protected void goBackAndKeep() {
        // Saves the trimmed texts under the keys reStoreView reads, then goes back carrying the
        // same bundle.
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwdConfirm = mGlobalApjPwdConfirm.getText().toString().trim();
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_keep_pwd", pwd);
        bundle.putString("apj_keep_confirm_pwd", pwdConfirm);
        goBack(bundle);
    }



    @Override
    protected void reStoreView(){
        Bundle bundle = getPreviousBundle();
        // A key that was never saved gives null, and setText(null) leaves the field empty.
        String pwd = bundle.getString("apj_keep_pwd");
        String pwdConfirm = bundle.getString("apj_keep_confirm_pwd");

        mGlobalApjPwd.setText(pwd);
        mGlobalApjPwdConfirm.setText(pwdConfirm);
    }

}
