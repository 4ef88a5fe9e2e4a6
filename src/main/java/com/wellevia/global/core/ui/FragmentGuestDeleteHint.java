/*
 * Shows a confirmation dialog for deleting a guest account and, on confirm, runs the deletion in
 * the mode passed through the fragment arguments. onInitData reads the mode, setUpView fills the
 * dialog and wires its two buttons, and goDeleteGuest sends the request for the user currently
 * held in SdkState. A successful request either logs the deleted guest out locally and closes the
 * fragment, or returns to the previous screen with flags for it to read.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

public class FragmentGuestDeleteHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentGuestDeleteHint---";

    private int deleteType = DELETE_TYPE_BY_NDID;
    public static final String DELETE_TYPE = "delete_type";
    public static final int DELETE_TYPE_BY_NDID = 0;
    public static final int DELETE_TYPE_BY_USER = 1;
    @Override
    protected void onInitData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is missing, so a bundle without DELETE_TYPE
            // still selects DELETE_TYPE_BY_NDID. Without any arguments the field's initial value
            // applies, which is the same mode.
            deleteType = arguments.getInt(DELETE_TYPE);
        }
    }

    @Override
    protected void setUpView() {
        // All three dialog strings are looked up by resource name at runtime. Cancel only backs
        // out and sends no request.
        String message = ResourceHelper.getString(getActivity(), "global_lib_guest_delete_hint_content");
        String confirm = ResourceHelper.getString(getActivity(), "global_lib_guest_delete_ensure");
        setConfirm(ResourceHelper.getString(getActivity(), "global_lib_delete_guest_title"), message, confirm);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDeleteGuest();
            }
        });
    }

    /**
     * 删除当前登录的游客账号
     */
    private void goDeleteGuest() {
        // The user is captured once as final, so the success callback checks the type of the user
        // who was logged in when the request was sent, not whatever SdkState holds later. With no
        // user or an empty token the tap does nothing and gives no feedback.
        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        if (deleteType == DELETE_TYPE_BY_NDID) {
            AccountApi.deleteGuest(mActivity, userInfo.getUid(), userInfo.getToken(),
                    new UIObserver<Object>(mActivity) {
                        @Override
                        protected void onError(int errorCode, String msg) {
                            LogUtil.logWarning("---UIObserver---   deleteGuest onError : " + msg);
                            // Only error code -1 shows the network toast; every other failure is
                            // only logged here.
                            if (errorCode == -1) {
                                ToastUtil.showShort(ResourceHelper.getString(FragmentGuestDeleteHint.this.mActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(Object object) {
                            LogUtil.logDebug("---UIObserver---   deleteGuest success : " + object.toString());
                            ToastUtil.showShort(ResourceHelper.getString(FragmentGuestDeleteHint.this.mActivity, "global_lib_guest_delete_success_hint"));

                            // The login type is compared as a string. The steps keep this order:
                            // the account row is removed from the local database, the logout
                            // callback (if registered) is told with reason delete_user, and only
                            // then is the SdkState user cleared and the fragment closed.
                            if (String.valueOf(GlobalSDKPlatform.ILoginType.GUEST).equals(userInfo.getType())) {
                                // 当前账号即被删除的游客：本地登出
                                LogUtil.logDebug("---UIObserver---   logout cause guest delete itself");
                                AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());

                                if (SdkState.getInstance().getLogoutCallback() != null) {
                                    SdkState.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                                }
                                SdkState.getInstance().clearUserInfo();
                                finishSelf();
                            } else {
                                // For any other account type, the previous screen's bundle gets
                                // isExistGuestCode set to false and user_center_need_refresh set
                                // to true before it is passed back.
                                Bundle bundle = getPreviousBundle();
                                bundle.putBoolean("isExistGuestCode", false);
                                bundle.putBoolean("user_center_need_refresh", true);
                                goBack(bundle);
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentGuestDeleteHint.this.toString();
                        }
                    });
        } else if (deleteType == DELETE_TYPE_BY_USER) {
            // This mode sends no request; it only logs and returns. A deleteType other than the
            // two constants makes the tap do nothing.
            LogUtil.logError(FragmentGuestDeleteHint.TAG + "deleteGuest DELETE_TYPE_BY_USER : .... ");
            goBack();
        }
    }
}
