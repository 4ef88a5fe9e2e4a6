/*
 * Builds the account's other-settings list and handles its two possible rows: deleting the account
 * and switching push notifications. initRecyclerViewData decides which rows exist, and the adapter
 * gets that same list, so a clicked position indexes mSettingDatas directly. A switch change
 * either opens FragmentNotificationAgreeHint, when turning on with non-empty terms text, or calls
 * the server directly. Each change also stores a RollCheckStateListener that flips the switch
 * back, which runs on a server error or when the hint returns NOTIFICATION_STATE_ROLL after the
 * user declines.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.adapter.OtherSettingsAdapter;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.ResultObserver;
import com.wellevia.global.core.platform.PushRegisterManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentOtherSettings extends BaseLanguageFragment {

    public static final String   TAG                = "FragmentOtherSettings";
    private             OtherSettingsAdapter     mOtherSettingsAdapter;
    private             List<OtherSettingsAdapter.SettingData> mSettingDatas;
    /**
     * Undo action for the latest switch change; each change replaces it, and onFragmentResult
     * clears it after use so one result cannot roll back twice.
     */
    private             RollCheckStateListener   mRollCheckState;
    /**
     * Cleared during a rollback so a check-change callback caused by setChecked is ignored instead
     * of starting another server call or hint.
     */
    private             boolean                  needProcessCheckChange = true;
    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    RecyclerView      mRecyclerView;
    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    SdkHeadTitleView mHeaderView;

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings_view";
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (null != data) {
            boolean isRoll = data.getBoolean(
                FragmentNotificationAgreeHint.NOTIFICATION_STATE_ROLL, false);
            // Acts only on the decline result of the hint; null data or a missing flag leaves the
            // switch as it is.
            if (isRoll && null != mRollCheckState) {
                mRollCheckState.rollback();
                mRollCheckState = null;
            }
        }
    }

    private void setViews() {
        // Records a show event each time the view is built.
        RecordManager.getInstance().recordOtherSettingsShow();
        mHeaderView.setTitleText(ResourceHelper.getString(mActivity,
                                                                        "global_lib_center_other_settings"));
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            // The close button has no action here; only the back arrow navigates.
            @Override
            public void clickNavClose() {

            }
        });
        // The list must exist before the adapter is made, because the adapter is given
        // mSettingDatas itself.
        initRecyclerViewData();
        mOtherSettingsAdapter = new OtherSettingsAdapter(mActivity, mSettingDatas);
        // The switch starts from the stored push state, which counts as on when nothing has been
        // stored yet.
        mOtherSettingsAdapter.setSwitchOn(PreferenceUtil.getBoolean(mActivity,
                                                                         "preference_param_settings_push_state", true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mOtherSettingsAdapter);

        mOtherSettingsAdapter.setOnItemClickListener(new OtherSettingsAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(View view, int position) {
                onClickSettingItem(position);
            }
        });
        mOtherSettingsAdapter.setOnCheckedChangeListener(
            new OtherSettingsAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    onNotificationCheckChanged(buttonView, isChecked);
                }
            });
    }

    private void initRecyclerViewData() {
        mSettingDatas = new ArrayList<>();
        // Needs a current user whose type parses as an int; otherwise this throws. Share code gets
        // no delete row.
        if (Integer.parseInt(SdkState.getInstance().getUserInfo()
                                                 .getType()) != GlobalSDKPlatform.ILoginType.SHARE_CODE) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(
                ResourceHelper.getDrawableId(mActivity,
                                                  "global_common_account_delete"),
                ResourceHelper.getString(mActivity,
                                                  "global_lib_other_setting_delete")));
        }
        // The notification row needs both a push config and an available push service; it is
        // passed an extra 1 that the delete row lacks.
        if (null != SdkState.getInstance().getPushConfig()
            && PushRegisterManager.isPushAvailable()) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(
                ResourceHelper.getDrawableId(mActivity,
                                                  "global_common_account_notification"),
                ResourceHelper.getString(mActivity, "global_lib_other_settings_notification"),
                1));
        }
    }

    /**
     * Rows are told apart by drawable id, not by position, since the delete row may be missing;
     * clicks on the notification row do nothing here because its switch goes through the check
     * listener.
     */
    private void onClickSettingItem(final int position) {
        OtherSettingsAdapter.SettingData data = mSettingDatas.get(position);
        if (data.imageResId == ResourceHelper.getDrawableId(mActivity,
                                                                        "global_common_account_delete")) {
            showDeleteEnsureView();
            RecordManager.getInstance().recordDeleteAccountClick();
        }
    }

    private void onNotificationCheckChanged(final CompoundButton buttonView,
                                            final boolean isChecked) {
        // The rollback is stored before the flag check, so it follows the latest change even when
        // that change came from a rollback. For example, a user turns the switch on with terms
        // text present and gets the hint; on decline, rollback calls setChecked(false) with the
        // flag down, so the callback that follows just stores a new rollback and returns.
        mRollCheckState = new RollCheckStateListener() {
            @Override
            public void rollback() {
                needProcessCheckChange = false;
                buttonView.setChecked(!isChecked);
                needProcessCheckChange = true;
            }
        };
        if (needProcessCheckChange) {
            // Turning on with terms text shows the hint first; turning off, or on when there is no
            // terms text, goes straight to the server.
            if (isChecked
                && !TextUtils.isEmpty(SdkState.getInstance().getPushTermsText())) {
                goToHint();
            } else {
                updatePushState(isChecked);
            }
        }
    }

    private void goToHint() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FragmentNotificationAgreeHint.NOTIFICATION_SHOW_FROM_OPEN,
                          true);
        // The flag makes the hint send the server request itself rather than rely on its listener.
        switchFragment(FragmentNotificationAgreeHint.class, bundle);
    }

    private void updatePushState(final boolean isChecked) {
        // The boolean becomes the server's state value: 1 for on, 0 for off.
        PushRegisterManager.setPushState(mActivity, isChecked ? 1 : 0,
                                                        new ResultObserver(mActivity) {
                                                            @Override
                                                            protected void onSuccess(
                                                                Object data) {
                                                                super.onSuccess(data);
                                                                onUpdatePushStateSuccess(isChecked);
                                                            }

                                                            @Override
                                                            protected void onError(int code,
                                                                                   String errorMsg) {
                                                                super.onError(code, errorMsg);
                                                                netErrorAndRollback();
                                                            }
                                                        });
    }

    /**
     * The warning toast is shown even when no rollback is held.
     */
    private void netErrorAndRollback() {
        ToastUtil.showShort(ResourceHelper.getString(mActivity,
                                                                                "global_lib_warm_prompt_hint"));
        if (null != mRollCheckState) {
            mRollCheckState.rollback();
        }
    }

    /**
     * Runs only after the server accepts the change, so the stored preference follows the server's
     * state.
     */
    private void onUpdatePushStateSuccess(final boolean isChecked) {
        recordPushTerms(isChecked);
        PreferenceUtil.putBoolean(mActivity,
                                      "preference_param_settings_push_state", Boolean.valueOf(isChecked));
        String toastHint = "";
        if (isChecked) {
            toastHint = ResourceHelper.getString(mActivity,
                                                                                 "global_lib_agree_push");
        } else {
            toastHint = ResourceHelper.getString(mActivity,
                                                                                 "global_lib_disagree_push");
        }
        // Both toast strings take today's date, formatted as yyyy-MM-dd, in their format slot.
        String toast = String.format(toastHint,
                                                               DateUtil.formatTimeSeconds(
                                                                   DateUtil.nowSeconds(),
                                                                   "yyyy-MM-dd"));
        ToastUtil.showShort(toast);
    }

    /**
     * Returns early without a logged-in user, as the record needs a uid.
     */
    private void recordPushTerms(boolean ageed) {
        UserInfo info = SdkState.getInstance().getUserInfo();
        if (null == info) {
            return;
        }
        if (ageed) {
            RecordManager.getInstance().recordAgreePushTerms(info.getUid());
        } else {
            RecordManager.getInstance().recordDisagreePushTerms(info.getUid());
        }
    }

    private void showDeleteEnsureView() {
        Bundle bundle = new Bundle();
        // Marks FragmentEnsure as opened for account deletion.
        bundle.putBoolean("fragment_from_delete", true);
        switchFragment(FragmentEnsure.class, bundle);
    }

    /**
     * Held by the fragment so the hint's result, which arrives later in onFragmentResult, can
     * still undo the switch change.
     */
    interface RollCheckStateListener {

        public void rollback();
    }
}
