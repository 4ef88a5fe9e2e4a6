/*
 * Confirms a migration-code login. It reads the uid and code from its arguments and, when the user
 * confirms, sends them with AccountApi.migrationCodeLogin. On success the result goes to the
 * migration-code listener in SdkState and the fragment closes. On failure the error code and
 * message go to the same listener and the fragment stays open. Cancel returns to the previous
 * screen with goBack.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.Collections;
import java.util.List;

/**
 * 迁移账号登录弹窗
 */
public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_migration_login_cancel", type = "id")
    private TextView mCancelBtn;

    @ViewMapping(str_ID = "global_btn_migration_login_ensure", type = "id")
    private TextView mLoginBtn;

    /**
     * These stay null when the fragment was opened without arguments; otherwise onInitData fills
     * them from the input screen's bundle.
     */
    private String mUid;
    private String mCode;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString(FragmentMigrationCodeLogin.UID);
            mCode = bundle.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initEvent();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    private void initEvent() {

        mCancelBtn.setOnClickListener(v -> {
            /** 打点区域 **/
            RecordManager.getInstance().onMigrationLoginCancelClick();

            // Goes back to the input screen without notifying the listener, unlike the input
            // screen's own back handling.
            goBack();
        });

        mLoginBtn.setOnClickListener(v -> {
            /** 打点区域 **/
            RecordManager.getInstance().onMigrationLoginEnsureClick();

            AccountApi.migrationCodeLogin(mActivity, mUid, mCode, new UIObserver<LoginBean>(mActivity) {
                @Override
                protected void onSuccess(LoginBean loginBean) {
                    if (SdkState.getInstance().getMCodeLoginListener() != null) {
                        SdkState.getInstance().getMCodeLoginListener().onSuccess(loginBean);
                    }
                    // Closing only on success keeps this screen open after an error, so the user
                    // can retry or cancel.
                    finishSelf();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    // Code -1 gets an extra generic prompt toast before the listener is told;
                    // other codes only reach the listener.
                    if (code == -1) {
                        ToastUtil.showShort(ResourceHelper.getString(FragmentMigrationCodeLoginEnsure.this.mActivity, "global_lib_warm_prompt_hint"));
                    }
                    if (SdkState.getInstance().getMCodeLoginListener() != null) {
                        SdkState.getInstance().getMCodeLoginListener().onFail(code, errorMsg);
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentMigrationCodeLoginEnsure.this.toString();
                }
            });


        });
    }

}
