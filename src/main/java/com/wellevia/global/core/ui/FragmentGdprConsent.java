/*
 * Shows a consent popup with agree and reject choices and stores the user's answer in preferences.
 * Opening the view marks the dialog manager's GDPR popup as showing. Either button writes false to
 * preference_param_gdpr_user_popup and writes the choice to
 * preference_param_gdpr_user_data_enable. It then clears that mark, calls the registered
 * GdprCallback with the choice and finishes the activity. The back key is ignored, so the user has
 * to press a button to leave.
 */
package com.wellevia.global.core.ui;

import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentGdprConsent extends BaseLanguageFragment {

    private static final String TAG = "---FragmentGdprConsent---";

    @ViewMapping(str_ID = "global_gdpr_consent_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_gdpr_consent_agree", type = "id")
    TextView mEuAgrees;

    @ViewMapping(str_ID = "global_gdpr_consent_disagree", type = "id")
    TextView mEuReject;

    @ViewMapping(str_ID = "global_gdpr_consent_txt", type = "id")
    TextView mViewHint;

    @Override
    protected String getLayoutId() {
        return "global_fragment_gdpr_consent";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The mark is set here and cleared only by the two buttons. It stays true while this page
        // is open and no choice has been made.
        SdkState.getInstance().getDialogManager().setGdprPopUping(true);

        initOnClickAction();
    }

    private void initOnClickAction() {
        mEuReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject turns the popup preference off and stores data use as false.
                PreferenceUtil.putBoolean(mActivity, "preference_param_gdpr_user_popup", false);
                PreferenceUtil.putBoolean(mActivity, "preference_param_gdpr_user_data_enable", false);
                SdkState.getInstance().getDialogManager().setGdprPopUping(false);
                // The callback is optional. Without one, the choice is only stored in preferences.
                if (SdkState.getInstance().getGdprCallback() != null) {
                    SdkState.getInstance().getGdprCallback().onFinish(false);
                }
                finishActivity();
            }
        });
        mEuAgrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean(mActivity, "preference_param_gdpr_user_popup", false);
                // Agree stores the same popup value as reject. It differs only in storing data use
                // as true and passing true to the callback.
                PreferenceUtil.putBoolean(mActivity, "preference_param_gdpr_user_data_enable", true);
                SdkState.getInstance().getDialogManager().setGdprPopUping(false);
                if (SdkState.getInstance().getGdprCallback() != null) {
                    SdkState.getInstance().getGdprCallback().onFinish(true);
                }
                finishActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mViewHint, "global_lib_eu_dma_title"));
        bindings.add(HotTextBinding.text(mEuReject, "global_lib_eu_dma_reject"));
        bindings.add(HotTextBinding.text(mEuAgrees, "global_lib_eu_dma_agree"));
        return bindings;
    }

    /**
     * Receives the user's choice: true after agree and false after reject.
     */
    public interface GdprCallback {
        void onFinish(boolean euAgrees);
    }
}
