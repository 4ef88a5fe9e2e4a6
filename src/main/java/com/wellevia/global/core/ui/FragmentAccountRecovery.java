/*
 * Shows a screen that offers to restore an account pending deletion or to delete it at once, using
 * a login bean and a from-UI flag read from the fragment arguments. setViews reads mLoginData
 * without a null check, so the arguments must carry the bean before the view is built. Each button
 * sends one AccountApi request with the bean's uid, token and ticket. Either delete outcome, and a
 * failed recovery, report a login cancel and close the fragment. A successful recovery hands the
 * new login result to LoginCallbackPlatform. The from-UI flag decides whether toasts appear and
 * how back navigation behaves.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountRecovery extends BaseLanguageFragment {
    public static final String TAG = "FragmentAccountRecoveryUI";

    /**
     * Argument keys the caller uses to pass the from-UI flag and the parcelable login bean.
     */
    public static final String RECOVERY_ACCOUNT_FROM_UI = "recovery_account_from_ui";
    public static final String RECOVERY_ACCOUNT_LOGIN_DATA = "recovery_account_login_data";

    /**
     * Static, so the bean is held at class level rather than per instance; it is set in onInitData
     * and read by every request below.
     */
    private static LoginBean mLoginData;
    /**
     * True when opened from the SDK UI flow; it gates the toasts and the back behavior, and stays
     * false when no arguments are given.
     */
    private boolean mIsFromUI;

    @ViewMapping(str_ID = "global_recovery_title", type = "id")
    private TextView mRecoveryTitle;
    @ViewMapping(str_ID = "global_account_recovery_hint", type = "id")
    private TextView mHintText;
    @ViewMapping(str_ID = "global_account_delete_now", type = "id")
    private TextView mDelBtn;
    @ViewMapping(str_ID = "global_account_recovery_go", type = "id")
    private TextView mRecoveryBtn;


    @Override
    protected String getLayoutId() {
        return "global_fragment_account_recovery_view";
    }

    @Override
    public void onBackPressed() {
        // From the UI flow back just returns to the previous page; otherwise the login is reported
        // as cancelled, skipped when no callback is registered, and the fragment closes.
        if (mIsFromUI) {
            super.onBackPressed();
        } else {
            if (SdkState.getInstance().getLoginCallback() != null) {
                SdkState.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        }
    }

    @Override
    protected void onInitData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFromUI = arguments.getBoolean(RECOVERY_ACCOUNT_FROM_UI, false);
            mLoginData = arguments.getParcelable(RECOVERY_ACCOUNT_LOGIN_DATA);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // A null expire message is shown as an empty hint.
        mHintText.setText(mLoginData.getRecoverExpireMessage() == null ? "" : mLoginData.getRecoverExpireMessage());

        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAccountRightNow();
                RecordManager.getInstance().recordDeleteNowClick();
            }
        });

        mRecoveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoveryAccount();
                RecordManager.getInstance().recordRecoveryClick();
            }
        });
    }

    private void deleteAccountRightNow() {
        // The observer tag is this fragment's toString, the same value getCurrentFragmentTag
        // returns, so both requests carry one tag.
        AccountApi.deleteAccountNow(mActivity, mLoginData.getUid(), mLoginData.getToken(), mLoginData.getTicket(), new GameObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object res) {
                processDeleteRightNowSuccess();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                processDeleteRightNowFail(errorCode, errorMsg);
            }

            @Override
            protected String setTag() {
                return FragmentAccountRecovery.this.toString();
            }
        });
    }

    private String getCurrentFragmentTag() {
        return this.toString();
    }

    /**
     * Failure and success differ only in the toast text: both report a login cancel and close, so
     * a delete request ends the login attempt either way.
     */
    private void processDeleteRightNowFail(int errorCode, String errorMsg) {
        if (mIsFromUI) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_account_delete_fail"));
        }
        if (SdkState.getInstance().getLoginCallback() != null) {
            SdkState.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void processDeleteRightNowSuccess() {
        if (mIsFromUI) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_account_delete_success"));
        }
        if (SdkState.getInstance().getLoginCallback() != null) {
            SdkState.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void recoveryAccount() {
        AccountApi.recoverAccount(mActivity, mLoginData.getUid(), mLoginData.getToken(), mLoginData.getTicket(), new GameObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return getCurrentFragmentTag();
            }

            @Override
            protected void onSuccess(LoginBean res) {
                processRecoverySuccess(res);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.logDebug("---GameObserver---recoveryAccount error : " + errorCode + " : " + errorMsg);
                processRecoveryFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Like the delete paths, a failed recovery ends the login as cancelled; the toast only appears
     * in the UI flow.
     */
    private void processRecoveryFail(int errorCode, String errorMsg) {
        if (mIsFromUI) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_recovery_fail"));
        }
        if (SdkState.getInstance().getLoginCallback() != null) {
            SdkState.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void processRecoverySuccess(LoginBean resData) {
        if (mIsFromUI) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_recovery_success"));
        }
        // No cancel or finishSelf here; LoginCallbackPlatform gets this fragment plus the fresh
        // result and its login type, and takes over continuing the login.
        LoginCallbackPlatform.handleAccountRecovery(mActivity, FragmentAccountRecovery.this, resData, resData.getLoginType());
    }

    /**
     * Localized keys for the title, hint and recovery button; the delete button is not bound here.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mRecoveryTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mHintText, "global_lib_account_delete_now"));
        bindings.add(HotTextBinding.text(mRecoveryBtn, "global_lib_account_recovery"));
        return bindings;
    }
}
