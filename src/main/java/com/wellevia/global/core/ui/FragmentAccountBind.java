/*
 * Shows the sign-in types that can be bound to the signed-in account and lets the user bind or
 * unbind each one. setViews builds the row list from the session's allowed login types, adds a row
 * for the current login type when it is missing, and sends row taps to onClickItem. Bound rows go
 * to a confirmation screen and come back through onFragmentResult to thirdUnbind. Unbound rows
 * start a per-type flow or third-party auth followed by AccountApi.bindThird. Every successful
 * bind or unbind ends in processBindSuccess, and goBackByType picks the exit from the flags that
 * onInitData reads from the arguments.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.adapter.BindListAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkLifecycle;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginLauncher;
import com.wellevia.global.core.platform.LoginNavigator;
import com.wellevia.global.core.platform.core.WebLauncher;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.ThirdLoginCallback;

import java.util.List;

/**
 * Click handlers read mUserInfo and mBindDatas, so onInitData and setViews must both have run
 * before the list can be tapped.
 */
public class FragmentAccountBind extends BaseLanguageFragment {
    public static final String TAG = "---FragmentAccountBind---";

    /**
     * Result key checked in onFragmentResult; when it is true, the type remembered in
     * onClickUnbindType is unbound.
     */
    public static final String CONFIRM_UNBIND = "confirm_unbind";
    /**
     * These three argument keys are read in onInitData; goBackByType checks interface call first,
     * then login view, then JS call, so the first true flag decides the exit.
     */
    public static final String FROM_OPEN_LOGIN = "from_open_login";
    public static final String FROM_JS_CALL = "from_js_call";
    public static final String FROM_INTERFACE_CALL = "from_interface_call";
    /**
     * Server error code from the unbind request that makes the page leave through goBackByType
     * instead of staying.
     */
    private static final int ERROR_GUEST_EXIST = 20028;

    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;

    /**
     * The adapter holds this same list instance, so rows added or removed here show only after
     * notifyDataSetChanged.
     */
    private BindListAdapter mAdapter;
    private List<BindListAdapter.BindData> mBindDatas;

    /**
     * Set only after a bind or unbind succeeds outside the login flow; returned to the previous
     * page as user_center_need_refresh.
     */
    private boolean isRefresh;
    /**
     * Remembers the tapped bound type between opening the unbind confirmation and receiving its
     * result; stays -1 until a bound row is tapped with unbind enabled.
     */
    private int onClickUnbindType = -1;

    //从登录界面跳转过来
    private boolean isFromLoginView;
    /**
     * Login bean passed in under bind_hint_loginbean; used to finish the login when the user backs
     * out without binding anything.
     */
    private LoginBean mLoginBeanFromBindHint;

    //从js调起，返回不需要result
    private boolean isFromJsCall;
    private boolean isFromInterfaceCall;

    /**
     * Snapshot of the session user taken in onInitData and re-read after each successful bind or
     * unbind outside the login flow.
     */
    private UserInfo mUserInfo;

    /**
     * Net count of binds done in the login flow: plus one per bind, minus one per unbind. For
     * example, a bind followed by an unbind gives 0, so going back falls through to the
     * prompt-type check.
     */
    private int bindNum = 0;
    /**
     * Extra row for the current login type when the allowed list lacks it; kept so that unbinding
     * that type can remove the row.
     */
    private BindListAdapter.BindData unsupportedBindableDat = null;

    // 点击事件记录
    private static final int RECORD_ACTION_SUC = 1;
    private static final int RECORD_ACTION_FAIELD = 2;
    private static final int RECORD_ACTION_CANCEL = 3;

    /**
     * 完成登录回调
     *
     * @param loginBean
     * @param isCompleteImmediately 是否马上关闭当前页面
     */
    private void callLoginSuccess(LoginBean loginBean, boolean isCompleteImmediately) {
        // With false the page stays open, so the user can keep binding after the login has been
        // completed.
        LoginNavigator.completeLogin(mActivity, loginBean);
        if (isCompleteImmediately) {
            finishSelf();
        }
    }

    /**
     * Must run before the adapter is built, because it may insert a row at index 0 of the shared
     * list.
     */
    private void checkAccountBindable(List<BindListAdapter.BindData> datas) {
        // Throws NumberFormatException if the session user's type is not a decimal integer. Share
        // code and guest return early, so unsupportedBindableDat keeps its previous value, which is
        // null on first entry.
        int currentLoginType = Integer.parseInt(SessionStateManager.getInstance().getUserInfo().getType());
        if (currentLoginType == GlobalSDKPlatform.ILoginType.SHARE_CODE ||
                currentLoginType == GlobalSDKPlatform.ILoginType.GUEST) {
            return;
        }
        BindListAdapter.BindData bindData = new BindListAdapter.BindData();
        bindData.bindType = currentLoginType;
        // The check relies on BindData equality matching a row whose only field set is bindType.
        if (datas.contains(bindData)) {
            unsupportedBindableDat = null;
        } else {
            LogUtil.logDebug(TAG + "mBindDatas don't contain current login type " + currentLoginType);
            bindData.typeDrawableId = ResourceHelper.getDrawableId(mActivity, ConvertUtil.getTypeLogo(currentLoginType));
            bindData.typeText = ResourceHelper.getStringOrNull(mActivity, ConvertUtil.getBindTextName(currentLoginType));
            bindData.isBind = true;
            unsupportedBindableDat =  bindData;
            // The inserted row is marked bound, so the user sees the current sign-in type and can
            // tap it to unbind.
            datas.add(0, bindData);
        }
    }

    /**
     * Default exit when the page was opened without any of the three source flags.
     */
    private void goBackAndCallOnActivityResult() {
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("user_center_need_refresh", isRefresh);

        // The guest-code flag is only set under auto login and only when the current user type is
        // guest.
        if (SessionStateManager.getInstance().isUnbindEnabled()) {
            // The user type is a string, so the guest constant is turned into a string before
            // comparing.
            if (String.valueOf(GlobalSDKPlatform.ILoginType.GUEST).equals(mUserInfo.getType())) {
                bundle.putBoolean("isExistGuestCode", true);
            }
        }
        goBack(bundle);
    }

    /**
     * Only the login-view branch can complete a login here; every other branch just closes,
     * notifies or returns.
     */
    private void goBackByType() {
        if (isFromInterfaceCall) {
            String log;
            // The callback gets the user info fresh from WebLauncher, not from mUserInfo.
            if (SessionStateManager.getInstance().getBindCloseCallback() != null) {
                UserInfo userInfo = WebLauncher.getCurrentUserInfo(mActivity);
                SessionStateManager.getInstance().getBindCloseCallback().onBindClose(userInfo);
                log = "userInfo=" + userInfo.toString();
            } else {
                log = "no callback";
            }
            LogUtil.logDebug(TAG + "isFromInterfaceCall " + log);
            finishSelf();
        } else if (isFromLoginView) {
            if (mLoginBeanFromBindHint != null) {
                // With no binds done, prompt type 2 returns to the previous screen without
                // finishing the login; any other value completes the login with the passed-in bean
                // and closes.
                int sessionType = SessionStateManager.getInstance().getGuestBindPromptType();
                if (bindNum > 0) {   //如果绑定数目>0需要直接完成登录流程
                    finishSelf();
                } else if (sessionType == 2) {
                    goBack();
                } else {
                    callLoginSuccess(mLoginBeanFromBindHint, true);
                }
            } else {
                // Closes even without a login bean, so back never leaves the user stuck on this
                // page.
                finishSelf();
                LogUtil.logError(TAG + "isFromLoginView and mLoginBeanFromBindHint==null should not happen");
            }
        } else if (isFromJsCall) {
            finishSelf();

            // The bind result is announced after the page is closed.
            ActivitySdkLifecycle.notifyBindResult();
        } else {
            goBackAndCallOnActivityResult();
        }
    }

    private void initResourcesView(Context context) {
        mHeadTitleView.setTitleText(ResourceHelper.getStringOrNull(context, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceHelper.getStringOrNull(context, "global_lib_account_bind_hint"));
    }

    private void onClickBindTypeItem(int position) {
        BindListAdapter.BindData bindData = mBindDatas.get(position);

        // Phone, email and guest password run their own sign-in flows and report through
        // processBindSuccess. Inherit code only opens the migrate-code screen. Every other type
        // goes through third-party auth with the client-side type name.
        if (bindData.bindType == GlobalSDKPlatform.ILoginType.PHONE) {

            // Phone uses launchPhoneLoginAlt while email uses launchPhoneLogin, and both report
            // through the same listener type. Since neither is APJ or CR, recordBindEvent stores
            // only the status string for them.
            LoginLauncher.launchPhoneLoginAlt(mActivity, new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    LogUtil.logError(TAG + "phone bind onCancel");
                    recordBindEvent(GlobalSDKPlatform.ILoginType.PHONE,
                            "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    LogUtil.logError(TAG + "phone bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(GlobalSDKPlatform.ILoginType.PHONE,
                            "success", RECORD_ACTION_SUC);
                }
            });
        } else if (bindData.bindType == GlobalSDKPlatform.ILoginType.EMAIL) {

            LoginLauncher.launchPhoneLogin(mActivity, new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    LogUtil.logError(TAG + "email bind onCancel");
                    recordBindEvent(GlobalSDKPlatform.ILoginType.EMAIL,
                            "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    LogUtil.logError(TAG + "email bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(GlobalSDKPlatform.ILoginType.EMAIL,
                            "success", RECORD_ACTION_SUC);
                }
            });
        } else if (bindData.bindType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
            RecordManager.getInstance().recordOpenMigrateCode();
            switchFragment(FragmentSetMigrateCode.class, null);
        } else if (bindData.bindType == GlobalSDKPlatform.ILoginType.GUEST_PASSWORD) {
            // Success runs processBindSuccess as a bind; cancel records the status cancel.
            LoginLauncher.launchGuestPasswordReset(mActivity, new ActivityLogin.ActivityLoginListener() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    LogUtil.logWarning(TAG + "guest bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD,
                            "success", RECORD_ACTION_SUC);
                }

                @Override
                public void onCancel() {
                    LogUtil.logWarning(TAG + "guest bind onCancel");
                    recordBindEvent(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD,
                            "cancel", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onFail(int error, String msg) {
                }
            });
        } else {
            // Click-time records are made before auth starts, whatever its outcome.
            recordBindEvents(bindData.bindType);
            // The server type is turned into the client type name here; thirdAuth turns it back
            // with clientToServer for recording and binding.
            thirdAuth(ConvertUtil.getLoginType(bindData.bindType));
        }
    }

    /**
     * isBind comes from the tapped row's current state as reported by the adapter.
     */
    private void onClickItem(int position, boolean isBind) {
        if (isBind) {
            onClickUnBindTypeItem(position);
        } else {
            onClickBindTypeItem(position);
        }
    }

    /**
     * 点击解绑定的时候不需要行为记录这一块
     *
     * @param position
     */
    private void onClickUnBindTypeItem(int position) {
        // With unbind disabled, taps on bound rows do nothing.
        if (SessionStateManager.getInstance().isUnbindEnabled()) {
            onClickUnbindType = mBindDatas.get(position).bindType;
            // A bound guest password row runs the bind flow again instead of an unbind.
            if (onClickUnbindType == GlobalSDKPlatform.ILoginType.GUEST_PASSWORD) {
                // 游客类型走绑定流程

                LoginLauncher.launchGuestPasswordReset(mActivity, new ActivityLogin.ActivityLoginListener() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtil.logWarning(TAG + "guest bind onSuccess");
                        processBindSuccess(loginBean, true);
                        recordBindEvent(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD,
                                "success", RECORD_ACTION_SUC);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logWarning(TAG + "guest bind onCancel");
                        recordBindEvent(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD,
                                "cancel", RECORD_ACTION_CANCEL);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        LogUtil.logWarning(TAG + "guest bind error" + error + " " + msg);
                    }
                });
            } else {
                List<UserInfo.ThirdUser> thirdUsers = mUserInfo.getThirdUsers();

                Bundle bundle = new Bundle();
                // True only when exactly one third-party user exists; a null list gives false.
                boolean uniqueThirdUnbind = thirdUsers != null && thirdUsers.size() == 1;
                bundle.putBoolean("unique_third_unbind", uniqueThirdUnbind);
                bundle.putInt("third_unbind_type", onClickUnbindType);
                // The confirmation screen's answer comes back through onFragmentResult under
                // CONFIRM_UNBIND.
                switchFragment(FragmentUnbindHint.class, bundle);
            }
        }
    }

    /**
     * isBinding picks both the toast text and the direction of bindNum; false is used for unbind
     * results.
     */
    private void processBindSuccess(LoginBean loginBean, boolean isBinding) {
        ToastUtil.showShort(
                ResourceHelper.getStringOrNull(mActivity, isBinding ? "global_lib_bind_success_hint"
                        : "global_lib_unbind_success_hint"));

        // The toast is already shown, but an empty uid skips all state updates and the list
        // refresh.
        if (TextUtils.isEmpty(loginBean.getUid())) {
            LogUtil.logDebug(TAG + "processBindSuccess uid is null");
            return;
        } else {
            if (isFromLoginView) {
                bindNum = isBinding ? (bindNum + 1) : (bindNum - 1);
                LogUtil.logDebug(TAG + "isFromLoginView and bindNum =" + bindNum);
                callLoginSuccess(loginBean, false);
            } else {
                isRefresh = true;
                // The bean is stored before re-reading the user, so mUserInfo reflects the server
                // result and not the old snapshot.
                SessionStateManager.getInstance().setLoginBean(loginBean);
                mUserInfo = SessionStateManager.getInstance().getUserInfo();
                // Keeps the stored account record in step with the new login bean.
                AccountDbManager.getInstance().updateAccount(loginBean);
            }
        }
        // Runs in both branches, so the rows show the new bound state even when the login flow was
        // completed.
        refreshBindView();
    }

    /**
     * 注册、登陆页面/user center 绑定事件
     *
     * @param loginType
     * @param status    绑定结果
     * @param recordAction 记录的结果类型（成功、失败、取消）
     */
    private void recordBindEvent(int loginType, String status, int recordAction) {

        // APJ and CR are recorded as third-party bind events with an action and an error key.
        // All other types record only the status string, and recordAction is ignored.
        if (loginType != GlobalSDKPlatform.ILoginType.APJ && loginType != GlobalSDKPlatform.ILoginType.CR) {
            RecordManager.getInstance().recordBindResult(ConvertUtil.getRecordType(loginType), status);
        }

        else {
            // The uid is taken from the session at record time rather than from mUserInfo.
            String uid = SessionStateManager.getInstance().getUserInfo().getUid();
            String errMessage = null;
            String action = null;

            if (recordAction == RECORD_ACTION_SUC) {
                action = "bindSuccess";
            } else if (recordAction == RECORD_ACTION_FAIELD) {
                errMessage = "third_auth_fail";
                action = "bindFail";
            } else if (recordAction == RECORD_ACTION_CANCEL) {
                errMessage = "third_auth_cancel";
                action = "bindFail";
            }

            // A recordAction outside the three record constants leaves action null here.
            RecordManager.getInstance().recordThirdBindEvent(action, uid, errMessage, ConvertUtil.getRecordType(loginType));
        }
    }

    private void recordBindEvents(int loginType) {
        switch (loginType) {
            // CR records an extra user action, then falls through to the third-party bind event
            // shared with APJ. Other types record nothing at click time.
            case GlobalSDKPlatform.ILoginType.CR:
                // Only CR records this user action before sharing the APJ event below.
                RecordManager.getInstance().recordUserAction("openCRBindingView", mUserInfo.getUid());
                // falls through

            case GlobalSDKPlatform.ILoginType.APJ:
                RecordManager.getInstance()
                    .recordThirdBindEvent(ConvertUtil.getRecordType(loginType), mUserInfo.getUid(), null, null);
                break;

            default:

        }

    }

    /**
     * 解绑他方事件统计
     *
     * @param loginType
     */
    private void recordUnBindEvent(int loginType) {
        // Called before the unbind request is sent, together with the device id.
        RecordManager.getInstance().recordThirdUnbind(mUserInfo.getUid(), GlobalDeviceUtils.getDeviceId(mActivity), ConvertUtil.getRecordType(loginType));
    }

    /**
     * 解绑他方事件统计
     *
     * @param loginType
     */
    private void recordUnBindResult(int loginType, boolean isSuccess) {
        // Unbind results are recorded only for APJ and CR.
        if (loginType == GlobalSDKPlatform.ILoginType.APJ ||
                loginType == GlobalSDKPlatform.ILoginType.CR) {
            // For example, a failed CR unbind records unbindFail with third_auth_fail.
            String uid = SessionStateManager.getInstance().getUserInfo().getUid();
            String errMessage = null;
            String action;
            if (isSuccess) {
                action = "unbindSuccess";
            } else {
                action = "unbindFail";
                errMessage = "third_auth_fail";
            }

            RecordManager.getInstance().recordThirdBindEvent(action, uid, errMessage, ConvertUtil.getRecordType(loginType));
        }
    }

    /**
     * Its result depends only on the session's third-party users; mUserInfo only gates the update.
     * It hands those users and the shared row list to markBoundTypes, then redraws every row.
     */
    private void refreshBindView() {
        if (mUserInfo != null) {
            List<UserInfo.ThirdUser> thirdUsers = SessionStateManager.getInstance().getUserInfo().getThirdUsers();
            BindListAdapter.markBoundTypes(thirdUsers, mBindDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The back arrow exits the same way as system back; the close action does nothing.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {

            @Override
            public void clickNavBack() {
                goBackByType();
            }

            @Override
            public void clickNavClose() {
            }
        });

        // Rows come from the allowed login types held by the session.
        mBindDatas = BindListAdapter.createBindList(mActivity, SessionStateManager.getInstance().getAllowedLoginTypes());
        LogUtil.logDebug(TAG + "mBindDatas : " + mBindDatas);
        checkAccountBindable(mBindDatas);

        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // The listener reports the tapped position and whether that row is bound.
        mAdapter.setOnItemClickListener((view, position, isBind) -> {
            onClickItem(position, isBind);
        });

        // Texts are set only here; refreshViewForLanguageChanged does not reset them.
        initResourcesView(mActivity);

        // 点击框展示统计
        RecordManager.getInstance().recordBindViewShow();
    }

    /**
     * On success the auth result is converted to ThirdInfo and passed to thirdBind under the
     * server type. Failure and cancel record and toast only; no bind request is sent.
     */
    private void thirdAuth(String thirdType) {

        LoginManager2.getInstance().login(mActivity, thirdType, new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult thirdLoginResult) {
                LogUtil.logDebug(TAG + "onLoginSuccess : " + thirdType);
                int loginType = ConvertUtil.clientToServer(thirdType);
                ThirdInfo thirdInfo = ConvertUtil.toThirdInfo(thirdLoginResult);
                thirdBind(loginType, thirdInfo);
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                LogUtil.logError(TAG + "onLoginFail : " + e.getMessage());
                int loginType = ConvertUtil.clientToServer(thirdType);
                // For APJ or CR this records bindFail with third_auth_fail; other types record the
                // status failed.
                recordBindEvent(loginType, "failed", RECORD_ACTION_FAIELD);

                // A NativeLoginException's own message is shown; any other error shows the generic
                // authority-failure text.
                ToastUtil.showShort(
                        e instanceof NativeLoginException
                                ? e.getMessage()
                                : ResourceHelper.getStringOrNull(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                LogUtil.logDebug(TAG + "onLoginCancel : ");
                int loginType = ConvertUtil.clientToServer(thirdType);
                // A cancel is recorded with status failed but the cancel action, so APJ and CR get
                // the key third_auth_cancel.
                recordBindEvent(loginType, "failed", RECORD_ACTION_CANCEL);

                ToastUtil.showShort(
                        ResourceHelper.getStringOrNull(mActivity, "global_lib_bind_cancel_hint"));
            }
        });

    }

    /**
     * 第三方账号登录成功后，进行绑定
     *
     * @param loginType        登录方式
     * @param thirdInfo 授权登录相关数据
     */
    private void thirdBind(final int loginType, ThirdInfo thirdInfo) {
        // Without a signed-in user nothing is sent and no feedback is shown.
        if (mUserInfo != null) {
            AccountApi.bindThird(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                    loginType, thirdInfo, new UIObserver<LoginBean>(mActivity) {
                        @Override
                        protected void onSuccess(LoginBean result) {
                            // The success is recorded before the state update, so it is logged
                            // even if processBindSuccess returns early on an empty uid.
                            recordBindEvent(loginType, "success", RECORD_ACTION_SUC);
                            LogUtil.logDebug("---UIObserver---   onSuccess : " + result.toString());
                            processBindSuccess(result, true);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            recordBindEvent(loginType, "failed", RECORD_ACTION_FAIELD);
                            LogUtil.logError("---UIObserver---    errorMsg : " + errorMsg);

                            // Only code -1 shows the network toast; other codes are just recorded
                            // and logged.
                            if (errorCode == -1) {
                                ToastUtil.showShort(
                                        ResourceHelper.getStringOrNull(mActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected String setTag() {
                            // Ties the request to this fragment instance through its identity
                            // string.
                            return FragmentAccountBind.this.toString();
                        }
                    });
        }
    }

    /**
     * The bound state is only refreshed on success; an error leaves the rows as they were.
     */
    private void thirdUnbind(final int loginType) {
        if (mUserInfo != null) {
            recordUnBindEvent(loginType);
            AccountApi.unbindThird(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), loginType,
                    new UIObserver<LoginBean>(mActivity) {
                        @Override
                        protected void onSuccess(LoginBean result) {
                            LogUtil.logDebug("---UIObserver---   thirdUnbind onSuccess : " + result.toString());
                            recordUnBindResult(loginType, true);
                            // Removes only the extra row added by checkAccountBindable, and only
                            // when the unbound type is that row's type.
                            if(unsupportedBindableDat != null && unsupportedBindableDat.bindType == loginType) {
                                LogUtil.logDebug("---UIObserver---   thirdUnbind remove unsupportedBindableDat: " + unsupportedBindableDat.toString());
                                // The extra row exists only because the user is signed in with
                                // that type. It is dropped after a successful unbind of that type,
                                // before processBindSuccess rebuilds the bound marks.
                                mBindDatas.remove(unsupportedBindableDat);
                                unsupportedBindableDat = null;
                            }
                            // false shows the unbind toast and, in the login flow, lowers bindNum.
                            processBindSuccess(result, false);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {

                            LogUtil.logError("---UIObserver---   thirdUnbind errorMsg : " + errorMsg);
                            recordUnBindResult(loginType, false);
                            if (errorCode == -1) {
                                ToastUtil.showShort(
                                        ResourceHelper.getStringOrNull(mActivity, "global_lib_net_error_hint"));
                            } else if (errorCode == ERROR_GUEST_EXIST) {
                                goBackByType();
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentAccountBind.this.toString();
                        }
                    });
        } else {
            LogUtil.logDebug(TAG + "thirdUnbind : mUserInfo=null");
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_bind_view";
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        // Redraws on every return from a child screen, for example after the migrate-code screen,
        // before checking for an unbind confirmation.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // A null bundle or a missing flag means the user did not confirm, so nothing is unbound.
        if (bundle != null && bundle.getBoolean(CONFIRM_UNBIND, false)) {
            thirdUnbind(onClickUnbindType);
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments all three source flags stay false, and going back uses
        // goBackAndCallOnActivityResult.
        if (bundle != null) {
            isFromLoginView = bundle.getBoolean(FROM_OPEN_LOGIN, false);
            mLoginBeanFromBindHint = bundle.getParcelable("bind_hint_loginbean");
            isFromJsCall = bundle.getBoolean(FROM_JS_CALL, false);
            isFromInterfaceCall = bundle.getBoolean(FROM_INTERFACE_CALL, false);
        }
        // Read even without arguments; later bind and unbind requests use this user's uid and
        // token.
        mUserInfo = SessionStateManager.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Runs after the base class has set up its view, so the mapped views are expected to be
        // ready when setViews uses them.
        setViews();
    }

    /**
     * Left empty, so a language change does not redraw the title or hint text.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
