/*
 * Shows the activation-code screen, which switches between an input view and a retry view
 * depending on intent extras and server replies. createIntent packs the uid, token, server id and
 * an error code and message, and a non-empty message opens the retry view first. Retry either
 * repeats the switch check through AccountApi.checkActivateCodeKg or, once a check has succeeded,
 * resubmits the entered code through AccountApi.verifyActivateCode. Outcomes reach the caller
 * through the static ActivateListener set by setListener, and view changes and clicks are reported
 * to CdkEventRecorder.
 */
package com.wellevia.global.core.cdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.cdk.record.CdkEventRecorder;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.ui.view.LoadErrorView;

public class ActivateCodeActivity extends BaseLanguageActivity {

    private static final String KEY_UID = "uid";

    private static final String KEY_TOKEN = "token";

    private static final String KEY_SERVER_ID = "serverId";

    private static final String KEY_ERROR_CODE = "errorCode";

    private static final String KEY_ERROR_MSG = "errorMsg";

    private SdkHeadTitleView headTitleView;

    private LoadErrorView loadErrorView;

    private Group inputGroup;

    private Button confirmButton;

    private EditText codeEditText;

    private String uid, token, serverId, errorMsg;

    private int errorCode;

    /**
     * Stays false until a switch check made from this screen succeeds, and decides whether the
     * retry button rechecks the switch or resubmits the code. It starts false even when the intent
     * carried an error, so the first retry rechecks the switch.
     */
    private boolean kgChecked;

    /**
     * Static, so it is shared by every instance and outlives them. Close, switch-off and
     * successful verification end the screen only when it has been set.
     */
    private static ActivateListener listener;

    public interface ActivateListener {
        void cancel();
        void finish();
    }

    public static Intent createIntent(Activity activity, String uid, String token, String serverId, int errorCode, String errorMsg) {

        final Intent intent = new Intent(activity, ActivateCodeActivity.class);
        intent.putExtra(KEY_UID, uid);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_SERVER_ID, serverId);
        intent.putExtra(KEY_ERROR_CODE, errorCode);
        intent.putExtra(KEY_ERROR_MSG, errorMsg);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {

        uid = intent.getStringExtra(KEY_UID);
        token = intent.getStringExtra(KEY_TOKEN);
        serverId = intent.getStringExtra(KEY_SERVER_ID);
        // Defaults to -1 when the extra is missing, the same value the screen treats as a timeout.
        errorCode = intent.getIntExtra(KEY_ERROR_CODE, -1);
        errorMsg = intent.getStringExtra(KEY_ERROR_MSG);
    }

    @Override
    protected void onInitViews() {

        // bindViews reads errorMsg and errorCode, so it depends on onInitData having filled them.
        // initHeaderAndListeners needs the views that bindViews binds.
        setContentView(ResourceHelper.getLayoutId(mContext, "global_cdk_activate"));
        bindViews();
        initHeaderAndListeners();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void bindViews() {

        headTitleView = findViewById(ResourceHelper.getViewId(mContext, "global_cdk_header"));
        loadErrorView = findViewById(ResourceHelper.getViewId(mContext, "global_cdk_load_error"));
        inputGroup = findViewById(ResourceHelper.getViewId(mContext, "global_cdk_input"));
        confirmButton = findViewById(ResourceHelper.getViewId(mContext, "global_cdk_input_confirm"));
        codeEditText = findViewById(ResourceHelper.getViewId(mContext, "global_cdk_input_edit"));
        // A null or empty message selects the input view. Otherwise the retry view text is built:
        // code -1 shows the timeout string, and any other code shows message and code, e.g.
        // errorMsg "Server busy" with errorCode 500 gives "Server busy(500)".
        if (TextUtils.isEmpty(errorMsg)) {
            // 没有错误信息时直接显示激活码输入界面
            showInputView();
        } else {
            // 有错误信息时显示加载异常界面
            if (errorCode == -1) {
                loadErrorView.setContent(ResourceHelper.getString(mContext, "global_cdk_timeout"));
            } else {
                loadErrorView.setContent(String.format("%s(%s)", errorMsg, errorCode));
            }
            showErrorView(errorCode, errorMsg);
        }

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the confirm button disabled while the field is empty, including after a
                // failed verification clears it.
                confirmButton.setEnabled(!TextUtils.isEmpty(codeEditText.getText().toString()));
            }
        });
    }

    private void initHeaderAndListeners() {
        // Only the close button is shown, and the back handler below does nothing.
        headTitleView.setLeftVisibility(View.GONE);
        headTitleView.setRightVisibility(View.VISIBLE);
        headTitleView.setTitleText(ResourceHelper.getString(mContext, "global_cdk_title"));
        headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {

                CdkEventRecorder.getInstance().recordCloseClick(mContext);
                // Without a listener, the close click is only recorded and the screen stays open.
                if (listener != null) {
                    listener.cancel();
                    finishSelf();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CdkEventRecorder.getInstance().recordSubmitClick(mContext);
                submitActivationCode();
            }
        });
        loadErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CdkEventRecorder.getInstance().recordRetryClick(mContext);
                if (kgChecked) {
                    submitActivationCode();
                } else {
                    checkActivateKg();
                }
            }
        });
    }

    private void checkActivateKg() {

        AccountApi.checkActivateCodeKg(mContext, uid, token, serverId, true, new GameObserver<ActivateCodeKg>(mContext) {

            @Override
            protected void onSuccess(ActivateCodeKg bean) {

                // Set before the branch so that a later retry resubmits the code rather than
                // rechecking the switch.
                kgChecked = true;
                if (bean.getKg() == 1) {
                    // 开关打开时显示激活码输入界面
                    showInputView();
                } else {
                    // 开关关闭时结束激活流程
                    if (listener != null) {
                        listener.finish();
                        finishSelf();
                    }
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {

                // The retry view is shown first and its text set afterwards. -1 again means
                // timeout and also shows a toast.
                showErrorView(errCode, errMsg);
                if (errCode == -1) {
                    loadErrorView.setContent(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                    ToastUtil.showShort(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                } else {
                    loadErrorView.setContent(String.format("%s(%s)", errMsg, errCode));
                }
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    private void submitActivationCode() {

        // The code is read when the request is sent, and the same value is used in the success or
        // failure event.
        final String code = codeEditText.getText().toString();
        AccountApi.verifyActivateCode(mContext, uid, token, code, false, new GameObserver<ActivateCodeResultBean>(mContext) {

            @Override
            protected void onSuccess(ActivateCodeResultBean bean) {

                // On success the caller is told to finish before the toast, the event and the
                // screen closing. All four are skipped when no listener is set.
                if (listener != null) {
                    listener.finish();
                    ToastUtil.showShort(bean.getSuccessMessage());
                    CdkEventRecorder.getInstance().recordVerifySuccess(mContext, uid, code);
                    finishSelf();
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {

                // A failed verification returns to the input view with the field cleared. Timeouts
                // (-1) only show a toast and are not recorded as verification failures.
                showInputView();
                codeEditText.setText("");
                if (errCode == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                } else {
                    ToastUtil.showShort(String.format("%s(%s)", errMsg, errCode));
                    CdkEventRecorder.getInstance().recordVerifyFailure(mContext, uid,code, errMsg);
                }
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    private void showInputView() {

        // Records openCDKeyView on every call, so returning here after a failed submit counts as
        // another opening.
        CdkEventRecorder.getInstance().recordViewOpened(mContext);
        loadErrorView.setVisibility(View.GONE);
        inputGroup.setVisibility(View.VISIBLE);
    }

    private void showErrorView(int errorCode, String errorMsg) {

        // Formats the reason as message(code), matching the visible error text, before handing it
        // to the recorder.
        CdkEventRecorder.getInstance().recordRetryViewOpened(mContext, String.format("%s(%s)", errorMsg, errorCode));
        loadErrorView.setVisibility(View.VISIBLE);
        inputGroup.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must be called before the screen is shown for close, switch-off and success to reach the
     * caller. Each call replaces any earlier listener.
     */
    public static void setListener(ActivateListener listener) {
        ActivateCodeActivity.listener = listener;
    }

}
