/*
 * Shows the push-notification terms text and asks the user to agree or decline, working in one of
 * two modes set by the NOTIFICATION_SHOW_FROM_OPEN argument that onInitData reads. The settings
 * screen opens it with that flag true when its switch is turned on; agreeing then sends push state
 * 1 to the server and stores the push preferences only after the request succeeds. With the flag
 * false, agreeing stores the preferences locally, records the event and calls the static
 * AgreeStateListener. Declining clears the push-state preference and returns a bundle with
 * NOTIFICATION_STATE_ROLL set, which FragmentOtherSettings.onFragmentResult reads to turn its
 * switch back off.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.ResultObserver;
import com.wellevia.global.core.platform.PushRegisterManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentNotificationAgreeHint extends BaseLanguageFragment {
    public static final String TAG                            = "FragmentNotificationAgreeHint";
    public static final String NOTIFICATION_SHOW_FROM_OPEN    = "notification_show_from_open";
    public static final String NOTIFICATION_STATE_ROLL        = "notification_state_roll";
    /**
     * True when opened from the settings switch; stays false when no arguments are given.
     */
    private             boolean fromOpen;
    /**
     * Static so a caller can register it before the fragment exists; onDestroy sets it back to
     * null, so it has to be set again for each showing.
     */
    public static       AgreeStateListener mAgreeListener;
    @ViewMapping(str_ID = "global_notification_agree_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_notification_agree_hint_text", type = "id")
    TextView mHintContent;
    @ViewMapping(str_ID = "global_notification_disagreed", type = "id")
    TextView mCancel;
    @ViewMapping(str_ID = "global_notification_agreed", type = "id")
    TextView mSure;

    /**
     * Replaces any listener set earlier, since only one can be held at a time.
     */
    public static void setAgreeStateListener(AgreeStateListener listener) {
        FragmentNotificationAgreeHint.mAgreeListener = listener;
    }


    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            fromOpen = bundle.getBoolean(NOTIFICATION_SHOW_FROM_OPEN, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    /**
     * Pairs the title and both buttons with string keys; the hint body is not listed because
     * setViews fills it from SdkState instead.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mCancel, "global_lib_disagree"));
        bindings.add(HotTextBinding.text(mSure, "global_lib_agree"));
        return bindings;
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    private void setViews() {
        String content = SdkState.getInstance().getPushTermsText();
        mHintContent.setText(content);
        // Marks the terms as shown by writing false to preference_param_show_push_terms as soon as
        // the view is set up, before the user picks either button.
        PreferenceUtil.putBoolean(mActivity, "preference_param_show_push_terms", Boolean.FALSE);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSure();
            }
        });
    }

    /**
     * Declining notifies the listener first, then leaves the screen and records the refusal for
     * the current user, if one is logged in.
     */
    private void onClickCancel() {
        if (null != mAgreeListener) {
            mAgreeListener.onDisagreed();
        }
        goBackByCancel();
        recordDisagreePushTerms();
    }

    private void goBackByCancel() {
        // Stores push as off so the settings switch, which reads this key with a default of true,
        // comes up off next time.
        PreferenceUtil.putBoolean(mActivity,
                                      "preference_param_settings_push_state", Boolean.FALSE);
        Bundle data = new Bundle();
        // Tells the screen below to undo the switch change that opened this hint.
        data.putBoolean(NOTIFICATION_STATE_ROLL, true);
        goBack(data);
    }

    private void onClickSure() {
        // Opened from elsewhere: no server call is made here, the agreement is kept locally and
        // the listener decides what follows.
        if (!fromOpen) {
            recordAgreePushTerms();
            // The resource string has a format slot that is filled with today's date as
            // yyyy-MM-dd.
            ToastUtil.showShort(String.format(ResourceHelper.getString(mActivity,
                                                                                    "global_lib_agree_push_terms"),
                                                    DateUtil.formatTimeSeconds(DateUtil.nowSeconds(),
                                                                                "yyyy-MM-dd")));
            PreferenceUtil.putBoolean(mActivity,
                                          "preference_param_push_terms", Boolean.TRUE);
            PreferenceUtil.putBoolean(mActivity,
                                          "preference_param_settings_push_state", Boolean.TRUE);
            // The fragment closes itself only when a listener is set to receive onAgreed.
            if (null != mAgreeListener) {
                mAgreeListener.onAgreed();
                finishSelf();
            }
        } else {
            // Opened from the settings switch: the preferences are written only after the server
            // accepts state 1, so a failed request leaves them unchanged.
            PushRegisterManager.setPushState(mActivity, 1,
                                                            new ResultObserver(mActivity) {
                                                                @Override
                                                                protected void onSuccess(
                                                                    Object data) {
                                                                    super.onSuccess(data);
                                                                    PreferenceUtil.putBoolean(FragmentNotificationAgreeHint.this.mActivity, "preference_param_push_terms", Boolean.TRUE);
                                                                    PreferenceUtil.putBoolean(FragmentNotificationAgreeHint.this.mActivity, "preference_param_settings_push_state", Boolean.TRUE);
                                                                    ToastUtil.showShort(String.format(
                                                                        ResourceHelper.getString(
                                                                            FragmentNotificationAgreeHint.this.mActivity,
                                                                            "global_lib_agree_push_terms"),
                                                                        DateUtil.formatTimeSeconds(
                                                                            DateUtil.nowSeconds(),
                                                                            "yyyy-MM-dd")));
                                                                    recordAgreePushTerms();
                                                                    // No roll flag is sent back, so the settings switch
                                                                    // stays on.
                                                                    goBack();
                                                                }

                                                                @Override
                                                                protected void onError(int code,
                                                                                       String errorMsg) {
                                                                    super.onError(code,
                                                                                                    errorMsg);
                                                                    // On failure the screen stays open with a warning
                                                                    // toast, so the user can retry or decline.
                                                                    ToastUtil.showShort(ResourceHelper.getString(
                                                                        FragmentNotificationAgreeHint.this.mActivity,
                                                                        "global_lib_warm_prompt_hint"));
                                                                }
                                                            });
        }
    }

    /**
     * Skipped when no user is logged in, since the record needs a uid.
     */
    private void recordAgreePushTerms() {
        UserInfo info = SdkState.getInstance().getUserInfo();
        if (null != info) {
            RecordManager.getInstance().recordAgreePushTerms(info.getUid());
        }
    }

    private void recordDisagreePushTerms() {
        UserInfo info = SdkState.getInstance().getUserInfo();
        if (null != info) {
            RecordManager.getInstance().recordDisagreePushTerms(info.getUid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the previous caller is not kept reachable after this
        // screen is gone.
        mAgreeListener = null;
    }

    /**
     * Left empty so a back press does nothing, leaving the two buttons as the way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Lets a caller that opened the hint outside the settings switch react to the user's choice.
     */
    public interface AgreeStateListener {

        void onAgreed();

        void onDisagreed();
    }
}
