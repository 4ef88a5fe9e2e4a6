/*
 * Collects a uid and a migration code and checks their format locally. If both pass, it hands them
 * to FragmentMigrationCodeLoginEnsure in a bundle under UID and INHERIT_CODE; otherwise it shows
 * one error toast. The back key and the title back arrow both report a cancel to the
 * migration-code listener held by SdkState and close the fragment.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.Collections;
import java.util.List;

/**
 * Title: FragmentMigrationCodeLogin
 * Description: 迁移码登录弹窗
 */
public class FragmentMigrationCodeLogin extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_migration_code", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_ed_uid", type = "id")
    private EditText mInputUid;

    @ViewMapping(str_ID = "global_ed_migration_code", type = "id")
    private EditText mInputMiragtionCode;

    @ViewMapping(str_ID = "global_btn_migration_login", type = "id")
    private Button mLogin;

    /**
     * Bundle keys shared with FragmentMigrationCodeLoginEnsure, which reads the values back.
     */
    public static final String UID = "uid";
    public static final String INHERIT_CODE = "inherit_code";

    @Override
    protected void onInitData() {

    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    @Override
    public void onBackPressed() {
        migCodeLoginCallbackCancelAndFinish();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initHeadTitle();
        initAction();
        // Passes the login button and both inputs to the base class's enable binding.
        bindButtonEnable(mLogin, mInputUid, mInputMiragtionCode);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    private void initHeadTitle() {
        mTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_migration_code_login"));
        mTitleView.setLeftVisibility(View.VISIBLE);

        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                migCodeLoginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void initAction() {
        mLogin.setOnClickListener(v -> {
            /** 打点区域 **/
            RecordManager.getInstance().onMigrationCodeLoginClick();

            // Inputs are trimmed, so surrounding spaces do not count toward the length limits
            // checked below.
            String uid = mInputUid.getText().toString().trim();
            String code = mInputMiragtionCode.getText().toString().trim();

            // The same toast is shown whichever field fails, so the message does not say which one
            // is wrong.
            if (!checkUid(uid) || !checkInheritCode(code)) {
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_uid_or_migrate_code_error_hint"));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(UID, uid);
                bundle.putString(INHERIT_CODE, code);
                switchFragment(FragmentMigrationCodeLoginEnsure.class, bundle);
            }
        });
    }

    /**
     * A uid passes only if it is non-empty, accepted by EmailUtil.isValidUid and at most 19
     * characters long; a 20-character uid fails.
     */
    private boolean checkUid(String uid) {
        if (TextUtils.isEmpty(uid) || !EmailUtil.isValidUid(uid) || uid.length() > 19) {
            return false;
        }
        return true;
    }

    /**
     * A code passes only if it is non-empty, accepted by isValidInheritCode and 4 to 8 characters
     * long; 3 or 9 characters are rejected.
     */
    private boolean checkInheritCode(String code) {
        if (TextUtils.isEmpty(code) || !EmailUtil.isValidInheritCode(code) || code.length() < 4 || code.length() > 8) {
            return false;
        }
        return true;
    }

    /**
     * The listener is optional; the fragment closes whether or not one is registered.
     */
    private void migCodeLoginCallbackCancelAndFinish() {
        if (SdkState.getInstance().getMCodeLoginListener() != null) {
            SdkState.getInstance().getMCodeLoginListener().onCancel();
        }
        finishSelf();
    }

}
