/*
 * Shows a confirmation dialog that either deletes the current account or replaces it with a new
 * guest, depending on the fragment_from_delete argument. The confirm view is enabled only once the
 * user types DELETE or OK, with case ignored. In delete mode, confirming calls
 * AccountApi.deleteAccount; on success it clears the stored account and the session and fires the
 * logout callback. In create mode, confirming runs RecaptchaManager.verifyNewGuest and switches to
 * the returned guest login. Only create mode records open, result and close events for the Guest
 * view, keyed by the current uid.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentEnsure extends BaseLanguageFragment {

    private static final String TAG = "---FragmentEnsure---";

    @ViewMapping(str_ID = "global_ensure_title", type = "id")
    private TextView mTitle;

    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;

    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;

    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private TextView mCancelView;

    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private TextView mEnsureView;

    /**
     * The mode flag is read once in onInitData. It is false, meaning create a new guest, unless
     * the argument says otherwise.
     */
    private boolean isDelete = false;
    /**
     * These are the words the user must type to enable the confirm view: DELETE in delete mode and
     * OK in create mode.
     */
    public static final String DELETE = "DELETE";
    public static final String OK = "OK";
    public static final String FRAGMENT_FROM_DELETE = "fragment_from_delete";
    /**
     * Day count shown in the deletion tip when the server config gives none.
     */
    public String maxUserRecoverDays = "7"; //default 7 days

    /**
     * Stops a second new-guest request from starting while one is running. It is cleared when a
     * request starts, and set again on an error or when no token is available. It is not reset on
     * success because the fragment then finishes.
     */
    private boolean isVerifyWithRecaptchaFinish = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_ensure_view";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void initResourcesView(Context context) {
        if (isDelete) {
            String configDays = SessionStateManager.getInstance().getMaxUserRecoverDays();
            // A non-empty day count from SessionStateManager is used first; a missing or empty
            // config value falls back to maxUserRecoverDays.
            String recoverDays = TextUtils.isEmpty(configDays) ? maxUserRecoverDays : configDays;
            String showText = SdkState.getInstance().getDeviceToken();
            if (TextUtils.isEmpty(showText)) {
                showText = ResourceHelper.getString(context, "global_lib_delete_tip_text");
            }
            // The day count is passed twice so that the format text can use it in two places.
            // String.format ignores any arguments that the text does not use.
            mCreateTitle.setText(String.format(showText, recoverDays, recoverDays));
            mEnsureView.setText(ResourceHelper.getString(context, "global_lib_delete"));
            mInputView.setHint(ResourceHelper.getString(context, "global_lib_delete_input_hint"));
        } else {
            mCreateTitle.setText(ResourceHelper.getString(context, "global_lib_create_title"));
            mEnsureView.setText(ResourceHelper.getString(context, "global_lib_create_ensure"));
            mInputView.setHint(ResourceHelper.getString(context, "global_lib_create_input_hint"));
        }

        // The cancel text is the same in both modes.
        mCancelView.setText(ResourceHelper.getString(context, "global_lib_create_cancel"));
    }

    private void setViews() {
        initResourcesView(mActivity);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelView();
            }
        });

        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnsureView();
            }
        });

        bindButtonEnable(mEnsureView, editTexts -> {
            // Example: the input " ok " trims to "ok", which equalsIgnoreCase OK, so confirm is
            // enabled in create mode. Typing "DELETE" in create mode leaves it disabled.
            String text = editTexts[0].getText().toString().trim();
            String contentDesc = isDelete ? DELETE : OK;
            return contentDesc.equalsIgnoreCase(text);
        }, mInputView);

        // Only create mode records events; nothing in delete mode calls recordEvent.
        if (!isDelete) {
            recordEvent(0, null);
        }
    }

    private void onClickCancelView() {
        if (!isDelete) {
            recordEvent(2, null);
        }
        // Cancel goes through onBackPressed, so it leaves the page the same way the back key does.
        onBackPressed();
    }

    private void onClickEnsureView() {
        if (isDelete) {
            deleteAccount();
        } else {
            // Taps made while a request is pending are logged and ignored.
            if (isVerifyWithRecaptchaFinish) {
                isVerifyWithRecaptchaFinish = false;
                goNewGuest();
            } else {
                LogUtil.logError(TAG + " isVerifyWithRecaptchaFinish : " + isVerifyWithRecaptchaFinish);
            }
        }
    }

    private void goNewGuest() {
        // Without a user or a token, no request is made. The guard is released so that a later tap
        // can try again.
        if (SdkState.getInstance().getUserInfo() == null
                || TextUtils.isEmpty(SdkState.getInstance().getUserInfo().getToken())) {
            isVerifyWithRecaptchaFinish = true;
            return;
        }

        // The token and uid come from the current user info, and the third argument is passed as
        // true.
        RecaptchaManager.verifyNewGuest(mActivity, SdkState.getInstance().getUserInfo().getToken(),
                SdkState.getInstance().getUserInfo().getUid(),
                true, new UIObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(LoginBean bean) {
                        recordEvent(1, "success");
                        LogUtil.logDebug(TAG + "newGuest onSuccess : " + bean.toString());
                        // The new guest login is handed to LoginCallbackPlatform before this page
                        // closes.
                        LoginCallbackPlatform.switchToGuest(mActivity, bean);
                        finishSelf();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        recordEvent(1, "failed");
                        LogUtil.logError(TAG + "newGuest onError : " + errorMsg);

                        if (errorCode == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(mActivity,
                                    "global_lib_net_error_hint"));
                        }

                        // Releasing the guard lets the user tap confirm again after a failure.
                        isVerifyWithRecaptchaFinish = true;
                    }

                    @Override
                    protected String setTag() {
                        return FragmentEnsure.this.toString();
                    }
                });
    }

    private void deleteAccount() {
        UserInfo user = SdkState.getInstance().getUserInfo();
        // When there is no user, no request is made and no feedback is shown; the dialog stays
        // open.
        if (user == null) {
            return;
        }

        // The request carries the user's uid and token and this device's id from
        // GlobalDeviceUtils.
        AccountApi.deleteAccount(mActivity, user.getUid(), user.getToken(),
                GlobalDeviceUtils.getDeviceId(mActivity),
                new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtil.logError("---UIObserver---    code : " + errorCode +
                                " errorMsg : " + errorMsg);

                        // Only code -1 shows a toast, and the dialog stays open on every error.
                        if (errorCode == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(mActivity,
                                    "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(Object bean) {
                        LogUtil.logDebug("---UIObserver---   delete user success");
                        // On success the steps run in this order: mark the popup as dismissed,
                        // remove the account from the local database, clear the in-memory user
                        // info, then notify the logout callback with the reason delete_user. The
                        // user object was captured before the request, so its uid can still be
                        // used after clearUserInfo.
                        SdkState.getInstance().setPopupDismissed(true);
                        AccountDbManager.getInstance().removeAccountByUid(user.getUid());
                        SdkState.getInstance().clearUserInfo();
                        if (SdkState.getInstance().getLogoutCallback() != null) {
                            SdkState.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                        }
                        finishSelf();
                    }

                    @Override
                    protected String setTag() {
                        return FragmentEnsure.this.toString();
                    }
                });

    }

    private void recordEvent(int event, String result) {
        // Nothing is recorded when no user info is held, since every event needs a uid.
        if (null == SdkState.getInstance().getUserInfo()) {
            return;
        }
        // Event code 0 records opening the Guest view, 1 records its result (success or failed)
        // and 2 records closing it. Any other code only logs a warning.
        switch (event) {
            case 0:
                RecordManager.getInstance().recordOpen("Guest",
                        SdkState.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordManager.getInstance().recordResult("Guest",
                        SdkState.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                RecordManager.getInstance().recordClose("Guest", SdkState.getInstance().getUserInfo().getUid());
                break;
            default:
                LogUtil.logWarning(TAG + "recordEvent type is error");
                break;
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitle, "global_lib_tips"));
        return bindings;
    }

}
