/*
 * Asks the user to confirm unbinding a third-party account, with a different message when the
 * arguments mark the binding as unique. Confirming calls goBack with the previous screen's bundle
 * plus confirm_unbind set to true. Cancelling and the back key both go through onBackPressed,
 * which may record an unbind failure and then calls goBack without a bundle. The previous screen
 * therefore gets the flag only when the user confirms.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;
import com.wellevia.global.core.utils.ConvertUtil;

public class FragmentUnbindHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentUnbindHint---";

    public static final String UNIQUE_THIRD_UNBIND = "unique_third_unbind";
    public static final String THIRD_UNBIND_TYPE = "third_unbind_type";

    private int unBindType;

    @Override
    protected void setUpView() {
        // Without arguments isUnique stays false and the regular hint is shown, and unBindType
        // stays 0.
        boolean isUnique = false;
        if (getArguments() != null) {
            isUnique = getArguments().getBoolean(UNIQUE_THIRD_UNBIND);
            unBindType = getArguments().getInt(THIRD_UNBIND_TYPE);
        }
        LogUtil.logDebug(TAG + "setUpView isUnique unbind=" + isUnique);
        String des = ResourceHelper
                .getString(getActivity(), isUnique ? "global_lib_unbind_unique_hint_content" : "global_lib_unbind_hint_content");
        String confirm = ResourceHelper.getString(getActivity(), "global_lib_unbind_ensure");
        setConfirm(ResourceHelper.getString(getActivity(), "global_lib_unbind_title"), des, confirm);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is routed through onBackPressed so that it is recorded the same way as
                // the back key.
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUnbind();
            }
        });
    }

    private void goUnbind() {
        // The confirm flag is added to the bundle of the previous screen, so whatever it already
        // held is passed back along with it.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("confirm_unbind", true);
        goBack(bundle);
    }

    @Override
    public void onBackPressed() {
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only APJ and CR are recorded as "unbindFail", and only when a user is logged in.
            // goBack runs in every case.
            if (unBindType == GlobalSDKPlatform.ILoginType.APJ ||
                    unBindType == GlobalSDKPlatform.ILoginType.CR) {
                // 取消解绑
                RecordManager.getInstance().recordBindEvent("unbindFail",
                        userInfo.getUid(),
                        "third_auth_cancel",
                        ConvertUtil.getRecordType(unBindType));
            }
        }
        goBack();
    }

    /**
     * Nothing to load here; the arguments are read in setUpView.
     */
    @Override
    protected void onInitData() {
    }
}
