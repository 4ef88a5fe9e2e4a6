/*
 * Lets the logged-in user set an inherit code of up to 8 characters and shows the user's uid.
 * onInitData caches the user from SdkState. onInitView builds the header, wires the buttons,
 * prefills any existing code and ties the save button to the input. Saving clears RecordManager,
 * then sends uid, token and the trimmed code through AccountApi.createInheritCode. On success it
 * shows a toast and stores the returned code in SdkState. Header back, cancel and system back all
 * call goBack with a new empty Bundle.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.InputFilter;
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
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description:设置迁移码
 */
public class FragmentSetMigrateCode extends BaseLanguageFragment {

    public static final String TAG = "-FragmentSetMigrateCode-";
    @ViewMapping(str_ID = "global_account_migrate_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_account_migrate_input", type = "id")
    private EditText mMigrateInput;

    @ViewMapping(str_ID = "global_account_migrate_sure", type = "id")
    private Button mSaveBtn;

    @ViewMapping(str_ID = "global_account_migrate_cancel", type = "id")
    private Button mCancelBtn;

    @ViewMapping(str_ID = "global_account_migrate_uid_code", type = "id")
    private TextView mUidText;

    /**
     * Snapshot of the SdkState user; when it is null, no uid is shown, nothing is prefilled and
     * save sends no request.
     */
    private UserInfo mUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_set_migrate_code";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkState.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        initHeader();
        initEvent();
        // This runs after initEvent, so it acts on a save button that initEvent has just made
        // non-clickable.
        bindButtonEnable(mSaveBtn, mMigrateInput);
    }

    @Override
    public void onBackPressed() {
        goBack(new Bundle());
    }

    private void initHeader() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_migrate_code_text"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(new Bundle());
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(view -> {
            goBack(new Bundle());
        });
        mSaveBtn.setOnClickListener(view -> {
            saveInheritCode();
        });

        //默认设置为不可点击
        mSaveBtn.setClickable(false);

        // Without a user the uid label keeps its layout text.
        if (mUserInfo != null) {
            mUidText.setText(mUserInfo.getUid());
        }

        // 设置EditText获取焦点
        mMigrateInput.requestFocus();

        // An existing code is prefilled only when it is non-empty, so the user edits the current
        // code rather than starting blank.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getInheritCode())) {
            mMigrateInput.setText(mUserInfo.getInheritCode());
        }

        // LengthFilter(8) stops typing or pasting past 8 characters.
        mMigrateInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
    }

    private void saveInheritCode() {
        // Records are cleared before any request, whether or not one is then sent or succeeds.
        RecordManager.getInstance().clear();

        // A null text leaves the code as ""; trim drops outer spaces, so " ab12 " is sent as
        // "ab12".
        String code = "";
        if (mMigrateInput.getText() != null) {
            code = mMigrateInput.getText().toString().trim();
        }

        // With no cached user nothing is sent, though the records above are already cleared.
        if (mUserInfo != null) {
            AccountApi.createInheritCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), code, new UIObserver<InheritCode>(mActivity) {
                @Override
                protected void onSuccess(InheritCode result) {
                    LogUtil.logDebug("---UIObserver---   inheritCodeCreate onSuccess");
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_set_migrate_success_hint"));

                    // A null result still shows the success toast but leaves SdkState unchanged.
                    if (result != null) {
                        // 把结果同步到内存内
                        SdkState.getInstance().setInheritCode(result.getInheritCode());
                    }
                }

                @Override
                protected void onError(int code, String errMsg) {
                    LogUtil.logError("---UIObserver---   code : " + code + " errorMsg : " + errMsg);
                    // Only code -1 shows the failure toast; other codes are only logged.
                    if (code == -1) {
                        ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_set_migrate_fail_hint"));
                    }
                }

                @Override
                protected String setTag() {
                    // The request is tagged with this fragment's string form, unlike the activity
                    // tag used elsewhere.
                    return FragmentSetMigrateCode.this.toString();
                }
            });
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> hotTextList = new ArrayList<>();

        // These labels have no mapped fields, so they are looked up by id in mRootView when the
        // bindings are built.
        TextView hintText = (TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity,  "global_account_migrate_hint"));
        TextView uidText = (TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity,  "global_account_migrate_uid_text"));
        TextView codeTip = (TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity, "global_account_migrate_text"));

        hotTextList.add(HotTextBinding.text(hintText, "global_lib_set_migrate_code_hint_text"));
        hotTextList.add(HotTextBinding.text(uidText, "global_lib_uid_default_text"));
        hotTextList.add(HotTextBinding.text(codeTip, "global_lib_migrate_code_text"));
        hotTextList.add(HotTextBinding.text(mCancelBtn, "global_lib_cancel"));
        hotTextList.add(HotTextBinding.text(mSaveBtn, "global_lib_save"));
        // The input's hint, not its text, is bound, so a typed or prefilled code is not
        // overwritten.
        hotTextList.add(HotTextBinding.hint(mMigrateInput, "global_lib_input_migration_code_hint"));

        return hotTextList;
    }
}
