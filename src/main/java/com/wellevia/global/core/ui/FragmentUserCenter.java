/*
 * Shows the SDK's user center: a header with the signed-in user's avatar, name, uid and login-type
 * badge, and a grid of function items whose taps lead to sub-screens, web pages or the QR scanner.
 * The item list is rebuilt from SdkState (current user, config switches and option numbers to
 * hide) and from two flags, whether a share code exists and whether a device guest exists, which
 * come from the arguments or from a fragment result. onInitData reads the flags and the user and
 * registers a close receiver. onInitView then calls setViews, whose refreshView fills the list,
 * the header and the RecyclerView. Later refreshes come from onFragmentResult, or from onResume
 * after the APJ settings activity returns. Taps are matched to actions by each item's drawable
 * resource id.
 */
package com.wellevia.global.core.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.OrientationUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.adapter.CenterFunctionAdapter;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.QrScanLauncher;
import com.wellevia.global.core.ui.apj.FragmentAPJSettings;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserCenter extends BaseLanguageFragment {
    private static final String TAG = "---FragmentUserCenter---";
    /**
     * Bundle key that a sub-screen sets to true in its result so that onFragmentResult rebuilds
     * this screen. Without it the result is ignored.
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";
    /**
     * Bundle key for the share-code flag. It is read in both the arguments and the fragment
     * result, so callers must use this exact key.
     */
    public static final String IS_EXIST_SHARE_CODE = "isExitShareCode";
    public static final String IS_EXIST_GUEST_CODE = "isExistGuestCode";
    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;
    @ViewMapping(str_ID = "global_user_info", type = "id")
    ConstraintLayout cLayoutUserInfo;
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;
    @ViewMapping(str_ID = "group_login", type = "id")
    Group mLoginGroup;
    @ViewMapping(str_ID = "tv_not_login", type = "id")
    TextView mTvNotLogin;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;
    @ViewMapping(str_ID = "img_copy_uid", type = "id")
    ImageView mCopyUid;
    @ViewMapping(str_ID = "tv_center_hint_id", type = "id")
    TextView mTvCenterHintId;
    @ViewMapping(str_ID = "tv_sdk_version", type = "id")
    TextView mSDKVersion;
    @ViewMapping(str_ID = "img_dev_log" , type = "id")
    ImageView mImgDevLog;
    /**
     * Option numbers matched against the list from SdkState.getLoginTypeList(); an item is left
     * out when its number is in that list.
     */
    private int OPTIONS_BIND = 1;
    private int OPTIONS_PASSWORD = 2;
    private int OPTIONS_QR_LOGIN = 3;
    private int OPTIONS_LEGAL = 4;
    private int OPTIONS_DEVICE = 5;
    private int OPTIONS_NEW_GUEST = 6;
    private int OPTIONS_GUEST_DELETE = 7;
    private int OPTIONS_OTHER_SETING = 8;
    private int OPTIONS_replenishment = 9;
    private int OPTIONS_SHARE_CREATE = 10;
    private int OPTIONS_SHARE_MANAGER = 11;
    private int OPTIONS_APJ = 12;
    /**
     * 上传日志
     */
    private int OPTIONS_LOG = 13;
    /**
     * Rebuilt as a new list on every refreshDataForRefreshView call and handed to the adapter,
     * either at creation or through replaceData.
     */
    private List<FunctionBean> mFunctionBeans;
    /**
     * Chooses between the share-manager item (true) and the share-create item (false).
     */
    private boolean isExistShareCode = false;
    /**
     * Gates the guest-delete item.
     */
    private boolean isExistGuestAct = false;
    CenterFunctionAdapter centerFunctionAdapter;
    /**
     * Snapshot of SdkState's user taken in onInitData and onFragmentResult; null means nobody is
     * signed in, which hides the login group and leaves only the legal item.
     */
    private UserInfo mCurrentUserInfo;

    /**
     * Set when the APJ settings activity is started, because that screen returns through onResume
     * rather than through a fragment result. onResume clears it, so each launch refreshes only
     * once.
     */
    private boolean refreshViewOnResume = false;

    /**
     * Finishes the hosting activity when the local broadcast "<package>.CLOSE_USER_CENTER"
     * arrives. It is registered in onInitData and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActivity.finish();
        }
    };

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A null bundle, or one without the refresh flag, leaves the screen as it is. Otherwise
        // both flags are replaced; a missing flag reads as false.
        if (bundle != null && bundle.getBoolean(USER_CENTER_NEED_REFRESH, false)) {
            LogUtil.logDebug(TAG + "back from bind view, need and need refresh bundle=" + bundle.toString());
            isExistShareCode = bundle.getBoolean(IS_EXIST_SHARE_CODE, false);
            isExistGuestAct = bundle.getBoolean(IS_EXIST_GUEST_CODE, false);
            // Re-reads the user because the sub-screen may have changed the binding or account
            // type.
            mCurrentUserInfo = SdkState.getInstance().getUserInfo();
            refreshView(mActivity);
        }
    }

    @Override
    protected void onInitData() {
        // Without arguments both flags keep their false defaults, so neither the share-manager
        // item nor the guest-delete item is offered.
        if (getArguments() != null) {
            isExistShareCode = getArguments().getBoolean(IS_EXIST_SHARE_CODE);
            isExistGuestAct = getArguments().getBoolean(IS_EXIST_GUEST_CODE);
        }
        mCurrentUserInfo = SdkState.getInstance().getUserInfo();
        // The receiver is registered on the activity-scoped LocalBroadcastManager, so only
        // broadcasts from inside this app close the screen.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver,
                new IntentFilter(mActivity.getPackageName() + ".CLOSE_USER_CENTER"));
    }

    /**
     * Worked example: take a phone account that has a password and a client key, with quick login
     * and share codes enabled, no share code yet, no device guest, an empty allowed-types list and
     * nothing hidden. The result is bind, change password, QR login, create share code, legal,
     * device manager, new guest and other settings, in that order.
     */
    private void refreshDataForRefreshView() {
        // The list is rebuilt from scratch on every refresh. Items appear in the order they are
        // added. Any option number the game hid (hideUserCenterWithOptions) hides that item.
        mFunctionBeans = new ArrayList<>();
        // The same list is checked before every item; an empty list hides nothing.
        List<Integer> hiddenOptions = SdkState.getInstance().getLoginTypeList();
        if (mCurrentUserInfo == null){
            if (!hiddenOptions.contains(OPTIONS_LEGAL)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item"), ResourceHelper.getString(mActivity, "global_lib_center_legal_item")));
            }
            return;
        }
        // The user type must be a decimal integer string, or parseInt throws NumberFormatException
        // and the refresh stops.
        int accountType = Integer.parseInt(mCurrentUserInfo.getType());
        // Share code never gets the bind, QR, share, device, other-settings, top-up or log items.
        // Only the legal item is added for it.
        if (accountType != GlobalSDKPlatform.ILoginType.SHARE_CODE){
            if (!hiddenOptions.contains(OPTIONS_BIND)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_bind_account"), ResourceHelper.getString(mActivity, "global_lib_center_bind_account")));
            }
        }

        // The APJ settings item depends only on the type being APJ, apart from the hide list.
        if (accountType == GlobalSDKPlatform.ILoginType.APJ) {
            if (!hiddenOptions.contains(OPTIONS_APJ)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_apj_setting"), ResourceHelper.getString(mActivity, "global_lib_center_apj_setting_txt")));
            }
        }

        if (accountType == GlobalSDKPlatform.ILoginType.PHONE || accountType == GlobalSDKPlatform.ILoginType.EMAIL){
            // The password item needs a client public key (hasPublicKey),
            // and the option must not be hidden. Its label switches between change and set
            // depending on getPasswordExist() == 1.
            boolean hasPublicKey = !TextUtils.isEmpty(SdkState.getInstance().getClientPublicKey());
            if (hasPublicKey && !hiddenOptions.contains(OPTIONS_PASSWORD)) {
                String passwordLabaleText;
                // A value of 1 means a password already exists and shows the change label; any
                // other value shows the set label.
                if (mCurrentUserInfo.getPasswordExist() == 1) {
                    passwordLabaleText = ResourceHelper.getString(mActivity, "global_lib_change_pwd_item");
                } else {
                    passwordLabaleText = ResourceHelper.getString(mActivity, "global_lib_set_pwd_item");
                }
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_pwd_setting"), passwordLabaleText));
            }else {
                LogUtil.logDebug(TAG+"login type is " + accountType + ",but hasPublicKey="+hasPublicKey+",don't show change pwd item");
            }
        }

        // QR login needs all three conditions: not a guest, not a share-code account, and the
        // quick-login switch on.
        if(accountType != GlobalSDKPlatform.ILoginType.GUEST &&
                accountType != GlobalSDKPlatform.ILoginType.SHARE_CODE &&
                isSupportQr()) {
            if (!hiddenOptions.contains(OPTIONS_QR_LOGIN)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_qr_login_item"), ResourceHelper.getString(mActivity, "global_lib_center_qr_login_item")));
            }
        }

        // At most one share item is added: manager when a share code exists, create otherwise. It
        // also needs the share-code feature on and an account that is not itself a share-code
        // login.
        if (accountType != GlobalSDKPlatform.ILoginType.SHARE_CODE && SdkState.getInstance().isShareCodeEnabled()) {
            if (isExistShareCode) {
                if (!hiddenOptions.contains(OPTIONS_SHARE_MANAGER)) {
                    mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_share_manager"), ResourceHelper.getString(mActivity, "global_lib_center_share_manager")));
                }
            } else {
                if (!hiddenOptions.contains(OPTIONS_SHARE_CREATE)) {
                    mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_share_create"), ResourceHelper.getString(mActivity, "global_lib_center_share_create")));
                }
            }
        }

        // Legal is offered to every signed-in type, and to signed-out users at the top of the
        // method.
        if (!hiddenOptions.contains(OPTIONS_LEGAL)) {
            mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item"), ResourceHelper.getString(mActivity, "global_lib_center_legal_item")));
        }

        if (accountType != GlobalSDKPlatform.ILoginType.SHARE_CODE) {
            // Device management is left out for guests, while new-guest, other settings, top-up
            // and log upload are still offered to them.
            if (accountType != GlobalSDKPlatform.ILoginType.GUEST) {
                if (!hiddenOptions.contains(OPTIONS_DEVICE)) {
                    mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_device_manager"), ResourceHelper.getString(mActivity, "global_lib_center_device_manager")));
                }
            }

            if (!hiddenOptions.contains(OPTIONS_NEW_GUEST)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_new_guest"), ResourceHelper.getString(mActivity, "global_lib_create_account_title")));
            }

            // The guest of this device can be deleted only while one exists (isExistGuestCode).
            if (isExistGuestAct && !hiddenOptions.contains(OPTIONS_GUEST_DELETE)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_guest_delete_item"), ResourceHelper.getString(mActivity, "global_lib_delete_guest_title")));
            }

            if (!hiddenOptions.contains(OPTIONS_OTHER_SETING)) {
                mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_other_settings"), ResourceHelper.getString(mActivity, "global_lib_center_other_settings")));
            }

            // The top-up item appears only when the allowed login type list is non-null and has at
            // least one entry.
            if (SdkState.getInstance().getAllowedLoginTypes() != null && !SdkState.getInstance().getAllowedLoginTypes().isEmpty()) {
                if (!hiddenOptions.contains(OPTIONS_replenishment)) {
                    mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_replenishment_item"), ResourceHelper.getString(mActivity, "global_lib_center_replenishment_item")));
                }
            }
            // 是否展示日志上传入口
            if (SdkState.getInstance().getInitConfig().getUploadLogSwitch() == 1) {
                // The log upload entry needs four things: the config switch equal to 1, a
                // non-empty upload URL, option 13 not hidden, and ActivitySdkManager enabled.
                if (!TextUtils.isEmpty(SdkState.getInstance().getInitConfig().getUploadLogUrl()) && !hiddenOptions.contains(OPTIONS_LOG)) {
                    if (ActivitySdkManager.isEnabled()) {
                        mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_upload_log"), ResourceHelper.getString(mActivity, "global_lib_center_upload_log")));
                    }
                }
            }
        }
    }

    /**
     * QR login is offered only while the config's quick-login switch is on.
     */
    private boolean isSupportQr() {
        return SdkState.getInstance().isQuickLoginEnabled();
    }

    /**
     * The list must be rebuilt before setRecycleView, because setRecycleView hands mFunctionBeans
     * to the adapter.
     */
    private void refreshView(Context context) {
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only set after the APJ activity was launched. Other resumes, such as the first one, do
        // nothing here, because setViews has already drawn the screen.
        if(refreshViewOnResume){
            refreshViewOnResume = false;
            // mCurrentUserInfo is not re-read here, so this only checks the snapshot taken
            // earlier. With no user the screen closes instead of redrawing.
            if(mCurrentUserInfo == null){
                LogUtil.logWarning(TAG + "onResume mCurrentUserInfo is null");
                finishSelf();
                return;
            }
            refreshView(mActivity);
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onInitData so that the receiver does not outlive the
        // fragment.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 设置各个View
     */
    private void setViews() {
        // The version label shows a fixed string, "v4.50.0". The same view is also the hidden tap
        // target set up in initSDKVersion.
        mSDKVersion.setText(String.format("v%s", "4.50.0"));
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        // Only the close button has an action; back navigation from the header does nothing on
        // this screen.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });

        mCopyUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the uid of the snapshot user, not the one currently in SdkState. The
                // toast appears only when the clipboard service is available.
                ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData uidClip = ClipData.newPlainText("uid", mCurrentUserInfo.getUid());
                if (myClipboard != null) {
                    myClipboard.setPrimaryClip(uidClip);
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_copy_uid_hint"));
                }
            }
        });

        // refreshView runs before initChangeAccount, but both read the same mCurrentUserInfo
        // snapshot, so the button state and the header agree.
        refreshView(mActivity);
        refreshTextView(mActivity);
        initChangeAccount();
        initSDKVersion();

        // Records the screen display once per setViews call.
        RecordManager.getInstance().recordUserCenterShow();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTvNotLogin, "global_lib_center_not_login"));
        bindings.add(HotTextBinding.text(mBtnCenterChangeAccount, "global_lib_center_change_account"));
        return bindings;
    }

    /**
     * Sets the title, button and not-logged-in texts from string resources for the given context.
     */
    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceHelper.getString(context, "global_lib_center_change_account"));
        mTvNotLogin.setText(ResourceHelper.getString(context, "global_lib_center_not_login"));
    }

    /**
     * Holds one grid item. functionImage is a drawable id that serves both as the icon and as the
     * id setOnItemClickAction matches against, so no two items may share a drawable.
     */
    public static class FunctionBean {
        int functionImage;
        String funcText;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public String getFuncText() {
            return funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }
    }

    private void initChangeAccount() {
        // Switching account clears the stored user and tells the game through the logout callback,
        // with reason "ui_switch", before closing the screen. The popup is marked dismissed first.
        // With no callback set, the user is still cleared.
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上报切换账号操作
                RecordManager.getInstance().onChangeAccount();
                /**
                 * 切换账号
                 */
                SdkState.getInstance().setPopupDismissed(true);
                SdkState.getInstance().clearUserInfo();
                if (SdkState.getInstance().getLogoutCallback() != null) {
                    SdkState.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
            }
        });
        // Evaluated once, when setViews runs. A later refresh that changes mCurrentUserInfo does
        // not re-enable or disable the button.
        boolean enabled = mCurrentUserInfo != null;
        mBtnCenterChangeAccount.setEnabled(enabled);
    }

    private void initSDKVersion() {
        mSDKVersion.setOnClickListener(v -> {
            // The device id is copied only when ClickUtil.isRapidClick(10, 4000) returns true.
            if (ClickUtil.isRapidClick(10, 4000)) {
                ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the device id and shows it in a toast. The dev-log icon is revealed only
                // when a dev upload URL is configured, ActivitySdkManager is enabled and a user is
                // signed in.
                String ndid = GlobalDeviceUtils.getDeviceId(mActivity);
                ClipData uidClip = ClipData.newPlainText("ID", ndid);
                if (myClipboard != null) {
                    myClipboard.setPrimaryClip(uidClip);
                    ToastUtil.showShort("ndid:" + ndid);
                }
                if (!TextUtils.isEmpty(SdkState.getInstance().getInitConfig().getDevUploadLogUrl()) && ActivitySdkManager.isEnabled()) {
                    if(SdkState.getInstance().getUserInfo() != null) {
                        mImgDevLog.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


        // Opens the dev upload page with the current locale's language code appended, for example
        // "<devUploadLogUrl>?lang=<code>". The URL is read at tap time, not when the icon was
        // shown.
        mImgDevLog.setOnClickListener(v -> {
            String lang = ContextUtil.getLanguageCode(ContextUtil.getLocale(mActivity));
            String url = SdkState.getInstance().getInitConfig().getDevUploadLogUrl() + "?lang=" + lang;
            ActivitySdkManager.openUrl(mActivity, url);

        });

    }

    private void setUserInfoView(Context context) {
        if (mCurrentUserInfo == null) {
            mTvNotLogin.setVisibility(View.VISIBLE);
            mTvCenterHintId.setVisibility(View.GONE);
            mTvNotLogin.setText(ResourceHelper.getString(context, "global_lib_center_not_login"));
            mLoginGroup.setVisibility(View.GONE);
        } else {
            mTvNotLogin.setVisibility(View.GONE);
            mLoginGroup.setVisibility(View.VISIBLE);
            mTvCenterHintId.setVisibility(View.VISIBLE);
            // Same parse precondition as in refreshDataForRefreshView: the type must be numeric.
            int loginType = Integer.parseInt(mCurrentUserInfo.getType());
            // When the type has no logo name, the badge keeps whatever image it already had.
            if(!TextUtils.isEmpty(ConvertUtil.getTypeLogo(loginType))){
                mImgCenterAccountType.setImageResource(ResourceHelper.getDrawableId(context, ConvertUtil.getTypeLogo(loginType)));
            }
            // Guest shows the guest label. Other types show the name, or fall back to the uid
            // when the name is empty.
            if (loginType == GlobalSDKPlatform.ILoginType.GUEST) {
                mTvCenterName.setText(ResourceHelper.getString(context, "global_lib_guest"));
            } else {
                String name;
                if (TextUtils.isEmpty(mCurrentUserInfo.getName())) {
                    // Example: a phone user with an empty name and uid "123" shows "123" both as
                    // the name and as the id.
                    name = mCurrentUserInfo.getUid();
                } else {
                    name = mCurrentUserInfo.getName();
                }
                mTvCenterName.setText(name);
            }
            mTvCenterId.setText(mCurrentUserInfo.getUid());
            // Loads the avatar URL into a circle. The default center avatar is shown while loading
            // and when loading fails.
            Glide.with(context)
                    .load(mCurrentUserInfo.getAvatar())
                    .apply(RequestOptions.errorOf(ResourceHelper.getDrawableId(mActivity, "global_common_center_avatar")))
                    .apply(RequestOptions.placeholderOf(ResourceHelper.getDrawableId(mActivity, "global_common_center_avatar")))
                    .apply(RequestOptions.circleCropTransform())
                    .into(mImgCenterAvatar);
        }
    }

    private void setRecycleView() {
        // The view is made again when the screen comes back from a sub-screen; its new list gets
        // its own adapter. Refreshes of the same view only swap the data through replaceData.
        if (mRvCenterFunction.getAdapter() == null) {
            // One column in portrait. In landscape the grid has two columns, so eight items form
            // four rows.
            int spanCount = 1;
            if (OrientationUtil.isLandscape(mActivity)) {
                spanCount = 2;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
            mRvCenterFunction.setLayoutManager(gridLayoutManager);
            centerFunctionAdapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
            mRvCenterFunction.setAdapter(centerFunctionAdapter);
            // The decoration is added only together with a new adapter, so later refreshes do not
            // stack extra spacing.
            mRvCenterFunction.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(6f)));
            // Taps reach setOnItemClickAction with the id the adapter reports for the tapped item.
            centerFunctionAdapter.setOnItemClickListener(new CenterFunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int targetId) {
                    setOnItemClickAction(targetId);
                }
            });
        } else {
            // Refreshes on the same view keep the adapter and its click listener and only swap the
            // data.
            centerFunctionAdapter.replaceData(mFunctionBeans);
        }


    }

    private void onClickQrLogin() {
        // Scanning starts only while SdkState has a signed-in user; otherwise the tap does
        // nothing.
        if (SdkState.getInstance().getUserInfo() != null) {
            // scan right now
            QrScanLauncher.startScan(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void cancel() {
                    //do nothing
                }

                @Override
                public void onSuccess(String qrCode) {
                    // A non-empty scan result is checked with the server before any confirm screen
                    // is shown; an empty result is only logged.
                    if (!TextUtils.isEmpty(qrCode)) {
                        requestQrExist(qrCode);
                    } else {
                        LogUtil.logError(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int code, String reason) {
                    LogUtil.logError(TAG+code + reason);
                }
            });
        }
    }

    private void requestQrExist(final String qrResult) {
        // Asks the server whether the scanned code exists. The response decides which screen is
        // shown next.
        AccountApi.requestQrExist(mActivity, qrResult, new UIObserver<GuestCodeExist>(mActivity) {
            @Override
            protected void onSuccess(GuestCodeExist data) {
                LogUtil.logDebug("---UIObserver---   requestQrExist success : " + data.toString());
                Bundle bundle = getPreviousBundle();
                // An exist value of 1 opens the confirm screen with the raw scan text under
                // "qr_result". Any other value opens the retry screen with the not-found message
                // under "qr_scan_error".
                if (data.getExist() == 1) {
                    //check qr_exist true
                    bundle.putString("qr_result", qrResult);
                    switchFragment(FragmentQrLoginConfirm.class, bundle);
                } else {
                    bundle.putString("qr_scan_error",
                            ResourceHelper.getString(mActivity, "global_lib_qr_code_no_exist_tip"));
                    switchFragment(FragmentQrRetryScan.class, bundle);
                }
            }

            @Override
            protected void onError(int code, String message) {
                LogUtil.logError("---UIObserver---   requestQrExist onError : " + message);
                // Only error code -1 shows a toast; other errors are only logged.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected String setTag() {
                // Tags the request with the activity's string form.
                return mActivity.toString();
            }
        });
    }

    /**
     * Each branch is a separate if, not an else-if. The chain relies on distinct drawable ids so
     * that at most one action runs per tap.
     */
    private void setOnItemClickAction(int targetId) {
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_bind_account")) {
            //绑定账号
            RecordManager.getInstance().recordBindAccount();
            // Passes the original arguments on, so the bind screen sees the same share-code and
            // guest flags.
            switchFragment(FragmentAccountBind.class, getArguments());
        }

        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_apj_setting")) {
            // The APJ settings run in their own activity, so the refresh happens in onResume.
            refreshViewOnResume = true;
            Intent intent = ActivityPhone.getIntent(mActivity,FragmentAPJSettings.class,null);
            mActivity.startActivity(intent);
        }

        //设备管理
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_device_manager")) {
            RecordManager.getInstance().recordDeviceManager();
            Bundle bundle = getPreviousBundle();
            // The device and share managers share FragmentDevicesManager; this flag, false here
            // and true for the share manager, picks the mode.
            bundle.putBoolean("share_code_manager", false);
            switchFragment(FragmentDevicesManager.class, bundle);
        }

        //帮助
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_help")) {
            RecordManager.getInstance().recordHelp();
            // The web page URL is the configured help URL plus the html suffix string. Without a
            // URL only a toast appears.
            if (!TextUtils.isEmpty(SdkState.getInstance().getHelpUrl())) {
                String url = SdkState.getInstance().getHelpUrl() + ResourceHelper.getString(mActivity, "global_lib_html_suffix");
                WebViewProxyActivity.openUrl(mActivity, url, true);
            } else {
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_common_warm_prompt_hint"));
            }

        }

        //新设游客身份
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_new_guest")) {
            RecordManager.getInstance().recordNewGuest();
            if (SdkState.getInstance().getUserInfo() != null) {
                // A signed-in guest goes to FragmentEnsure; any other account type goes to
                // FragmentCreateHint. With no user in SdkState, nothing happens apart from the
                // record call.
                switchFragment(Integer.parseInt(SdkState.getInstance().getUserInfo().getType()) == GlobalSDKPlatform.ILoginType.GUEST ? FragmentEnsure.class : FragmentCreateHint.class, null);
            }
        }

        //法律措施
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item")) {
            RecordManager.getInstance().recordLegal();
            if (!TextUtils.isEmpty(SdkState.getInstance().getLegalUrl())) {
                // Built like the help URL: the legal URL with the html suffix appended, opened in
                // the web view proxy.
                String url = SdkState.getInstance().getLegalUrl() + ResourceHelper.getString(mActivity, "global_lib_html_suffix");
                WebViewProxyActivity.openUrl(mActivity, url, true);
            } else {
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_common_warm_prompt_hint"));
            }
        }

        //其他设置
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_other_settings")) {
            RecordManager.getInstance().recordSettingsEntry();
            switchFragment(FragmentOtherSettings.class, null);
        }

        //创建绑定码
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_share_create")) {
            switchFragment(FragmentShareCodeCreate.class, getArguments());
        }

        //绑定码管理
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_share_manager")) {
            RecordManager.getInstance().recordSettingsEntry();
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", true);
            switchFragment(FragmentDevicesManager.class, bundle);
        }

        //游客账号清除(注销)
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_guest_delete_item")) {
            if (SdkState.getInstance().getUserInfo() != null) {
                // Records the uid and the device id, then asks the hint screen to delete the guest
                // by device id.
                RecordManager.getInstance().recordGuestDelete(SdkState.getInstance().getUserInfo().getUid(), GlobalDeviceUtils.getDeviceId(mActivity));
                Bundle bundle = getPreviousBundle();
                bundle.putInt("delete_type", FragmentGuestDeleteHint.DELETE_TYPE_BY_NDID);
                switchFragment(FragmentGuestDeleteHint.class, bundle);
            }
        }

        //密码设置
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_pwd_setting")) {
            if (SdkState.getInstance().getUserInfo() != null) {
                RecordManager.getInstance().recordPwdSetting(SdkState.getInstance().getUserInfo().getUid());
                switchFragment(FragmentPhoneResetPwd.class, getPreviousBundle());
            }
        }

        //扫码登入
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_qr_login_item")) {
            //上报扫码点击数
            RecordManager.getInstance().recordEvent("clickQRCodeButton", mCurrentUserInfo.getUid());
            onClickQrLogin();
        }

        //绑定充值
        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_replenishment_item")) {
            switchFragment(FragmentPayReplenishment.class, getPreviousBundle());
        }

        if (targetId == ResourceHelper.getDrawableId(mActivity, "global_common_center_upload_log")) {
            String lang = ContextUtil.getLanguageCode(ContextUtil.getLocale(mActivity));
            // The normal upload page uses the upload URL and the current language code, for
            // example "<uploadLogUrl>?lang=<code>".
            String url = SdkState.getInstance().getInitConfig().getUploadLogUrl() + "?lang=" + lang;
            ActivitySdkManager.openUrl(mActivity, url);
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;
        /**
         * The orientation is read once, when the decoration is built; the adapter and decoration
         * are only created on the first setRecycleView call for a given RecyclerView.
         */
        boolean isLandSpace = OrientationUtil.isLandscape(mActivity);

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mSpace;
            // In the two-column landscape grid, positions 0, 2, 4 and so on sit in the left column
            // and get the right-hand gap between columns. In portrait there is no column gap, so
            // the row gap doubles instead: with mSpace at 18 px, each row gets 36 px below it.
            if (isLandSpace) {
                //偶数位置的条目右侧留间距
                if ((parent.getChildAdapterPosition(view) & 1) == 0) {
                    outRect.right = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = mSpace + mSpace;

            }
        }
    }
}
