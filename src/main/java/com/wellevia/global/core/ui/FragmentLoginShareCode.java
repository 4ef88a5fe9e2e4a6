/*
 * Shows a share-code login screen where the user types a code or fills it by scanning a QR code,
 * then logs in with AccountApi.loginByShareCode. Results go to the migration code listener held by
 * SessionStateManager, not the LoginLauncher listener. Success reports the LoginBean and closes
 * the fragment, and error code -1 shows a prompt toast. The system back key reports onCancel and
 * closes, while the title bar back arrow calls goBack.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.GameActions;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

public class FragmentLoginShareCode extends BaseLoginFragment {

    @ViewMapping(str_ID = "global_login_share_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_login_share_code", type = "id")
    private EditText mEditShareCode;

    @ViewMapping(str_ID = "global_login_share_code_scan", type = "id")
    private TextView mImgScan;

    @ViewMapping(str_ID = "global_share_code_login", type = "id")
    private Button mBtnLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_share_code";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleView();

        // A tap opens the QR scanner through GameActions; a cancelled scan does nothing and a
        // failed scan is only logged.
        mImgScan.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                GameActions.scanQRCode(FragmentLoginShareCode.this.mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.logError("SafeOnClickListener--"+errorCode+errorMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // An empty scan result leaves any text already in the field.
                        if (!TextUtils.isEmpty(result)) {
                            mEditShareCode.setText(result);
                        }
                    }
                });
            }
        });

        mBtnLogin.setOnClickListener(view -> {
            // The code is sent as typed, without trimming: only an empty field is stopped, so a
            // field holding only spaces is still sent.
            String shareCode = mEditShareCode.getText().toString();
            if (TextUtils.isEmpty(shareCode)) {
                return;
            }
            AccountApi.loginByShareCode(mActivity, shareCode, new UIObserver<LoginBean>(mActivity) {
                @Override
                protected void onSuccess(LoginBean loginBean) {
                    // The listener is checked for null, so the screen still closes when none is
                    // registered.
                    if (SessionStateManager.getInstance().getMigrationCodeListener() != null) {
                        SessionStateManager.getInstance().getMigrationCodeListener().onSuccess(loginBean);
                    }
                    FragmentLoginShareCode.this.finishSelf();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    // Only error code -1 shows the prompt toast; this method does nothing else for
                    // other codes.
                    if (errorCode == -1) {
                        ToastUtil.showShort(ResourceHelper.getStringOrNull(FragmentLoginShareCode.this.mActivity, "global_lib_warm_prompt_hint"));
                    }
                }

                @Override
                protected String setTag() {
                    // The tag is this fragment's own string form, not the activity's.
                    return FragmentLoginShareCode.this.toString();
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key cancels through the migration code listener, while the title bar
        // back arrow only calls goBack.
        if (SessionStateManager.getInstance().getMigrationCodeListener() != null) {
            SessionStateManager.getInstance().getMigrationCodeListener().onCancel();
        }
        finishSelf();
    }

    private void initTitleView() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The title comes from getStringOrNull and may be null if the resource name is missing.
        mHeadTitleView.setTitleText(ResourceHelper.getStringOrNull(mActivity, "global_lib_login_share_login_title"));

        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
