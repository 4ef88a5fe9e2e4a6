/*
 * Shows a quick-login screen for accounts saved on the device under the current app id, so the
 * user can log in again with a stored token. On view init it loads those accounts asynchronously.
 * If there is at least one, it selects the first, wires the click handlers, builds the
 * TokenSelectPopup and fills the card; if there are none, it replaces itself with FragmentLogin.
 * From the popup the user can pick another account, request a deletion (confirmed in a separate
 * fragment whose result comes back through onFragmentResult) or add a new account. mAccountInfos
 * and mCurrentAccountInfo are the shared state, and the popup's own copy of the list is refreshed
 * after each removal.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.adapter.TokenAdapter;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.BaseAnchorListPopup;
import com.wellevia.global.core.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Title: FragmentLoginToken
 * Description: 令牌登录弹窗
 */
public class FragmentLoginToken extends BaseLoginFragment {

    @ViewMapping(str_ID = "global_close_token_login", type = "id")
    ImageView mCloseBtn;
    /**
     * 游客标题栏
     */
    @ViewMapping(str_ID = "global_login_title", type = "id")
    SdkHeadTitleView mTitleView;

    /**
     * 体验游客登陆的游戏logo
     */
    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;

    /**
     * 登录按钮
     */
    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;

    /**
     * Text link that opens the full login page for other login methods.
     */
    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;

    /**
     * 展示列表的按钮(箭头)
     */
    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;

    /**
     * Token账号类型logo图标
     */
    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;
    /**
     * Token账号名称
     */
    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;
    /**
     * 上次登录时间
     */
    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;

    /**
     * 弹窗定位锚点
     */
    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;

    /**
     * 数据库缓存的已登录账号
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    private static final int MAX_ITEM_COUNT = 3;//弹出窗口最多展示的数据数量
    private TokenSelectPopup mTokenSelectPopup;// Token列表弹窗
    /**
     * Account shown on the card and used by the login button. It is set to the first entry after
     * the database load, replaced when one is picked in the popup, and reset to the first
     * remaining entry when it is deleted.
     */
    private AccountInfo mCurrentAccountInfo;

    /**
     * Popup position waiting for delete confirmation; -1 means nothing is pending. onTokenDelete
     * sets it, and onFragmentResult consumes it and resets it.
     */
    private int deletePos = -1;
    private static final String TAG = "---FragmentLoginToken---";

    /**
     * Boolean key that the confirmation result bundle must set to true before onFragmentResult
     * deletes anything.
     */
    public static final String BUNDLE_CONFIRM_DELETE = "confirm_delete";

    /**
     * Does the default back handling, then reports the login as cancelled to the SDK login
     * callback if one is registered.
     */
    @Override
    public void onBackPressed() {
        LogUtil.logError("onBackPressed");
        super.onBackPressed();
        if (SdkState.getInstance().getLoginCallback() != null) {
            SdkState.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        /** 打点区域 **/
        RecordManager.getInstance().onTokenLoginShow();

        // The load is asynchronous, so the handlers, popup and card texts are set up later in
        // setViews from onNext, not here.
        getLocalAccountAndHandle();

        //默认展示关闭按钮
        mTitleView.setLeftVisibility(View.GONE);
        mTitleView.setRightVisibility(View.VISIBLE);

        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                if (SdkState.getInstance().getLoginCallback() != null) {
                    SdkState.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> out = new ArrayList<>();
        out.add(HotTextBinding.text(mTvTokenName, "global_lib_guest"));
        out.add(HotTextBinding.text(mTvTokenLoginTime, "global_lib_last_login"));
        out.add(HotTextBinding.text(mBtnTokenLogin, "global_lib_login"));
        out.add(HotTextBinding.text(mTvTokenLoginOtherWays, "global_lib_other_ways_login"));
        return out;
    }

    /**
     * Shows a loading dialog and queries the saved accounts for the configured app id. onComplete
     * or onError dismisses the dialog. onNext only chooses between filling the screen and leaving
     * for FragmentLogin.
     */
    private void getLocalAccountAndHandle() {
        LoadingDialog dialog = LoadingDialogUtil.showLoadingDialog(mActivity);
        String channelAppId = GlobalConfigManager.getInstance().getAppId();

        AccountDbManager.getInstance().getAccounts(channelAppId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                // A null or empty result leaves nothing to offer here, so this screen is replaced
                // by the regular login page using CLEAR_CURRENT.
                if (accountInfos != null && !accountInfos.isEmpty()) {
                    mAccountInfos.addAll(accountInfos);
                    // The first row the database returns becomes the default selection.
                    mCurrentAccountInfo = mAccountInfos.get(0);
                    setViews();
                } else {
                    switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed query has the same outcome as an empty one: the dialog is closed and
                // the regular login page takes over.
                LoadingDialogUtil.dismissLoadingDialog(dialog);
                LogUtil.logError(TAG + "DB query fail：" + t.getMessage());
                switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
            }

            @Override
            public void onComplete() {
                LoadingDialogUtil.dismissLoadingDialog(dialog);
            }
        });
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        if (bundle != null && bundle.getBoolean(BUNDLE_CONFIRM_DELETE, false)) {
            if (deletePos != -1) {
                // The popup position is used directly as an index into mAccountInfos, which relies
                // on the popup showing the same order; updateData copies this list after each
                // removal.
                AccountInfo accountInfo = mAccountInfos.get(deletePos);
                deleteFromServer(accountInfo, deletePos);
                deletePos = -1;
            }
        }
    }

    /**
     * Asks the server to revoke the token for this uid. Both onSuccess and onError go on to
     * notifyRecycle, so the account is removed locally even when the server call fails.
     */
    private void deleteFromServer(AccountInfo accountInfo, int pos) {
        AccountApi.deleteToken(mActivity, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                LogUtil.logDebug(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError(TAG + "tokenDelete error:  code:" + code + "    errorMsg:" + errorMsg);
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected String setTag() {
                return FragmentLoginToken.this.toString();
            }
        });
    }

    /**
     * Removes the account from the database, from this list and from the popup. If the removed
     * account was the one shown (matched by uid), the first remaining account becomes current.
     * Example: with [A, B, C] and B shown, deleting B leaves [A, C] and A becomes current;
     * deleting C instead keeps B.
     */
    private void notifyRecycle(AccountInfo accountInfo, int pos) {
        AccountDbManager.getInstance().removeAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenSelectPopup.updateData(mAccountInfos);
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid())) {
            if (!mAccountInfos.isEmpty()) {
                mCurrentAccountInfo = mAccountInfos.get(0);
            }
        }
        // No accounts left: fall back to the login page
        if (mAccountInfos.isEmpty()) {
            switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
        } else {
            refreshView();
        }
    }

    /**
     * 初始化客户端展示的游戏LOGO
     *
     * @return 游戏LOGO的资源ID
     */
    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The game can supply its own drawable under this name. A result of 0 means it is absent,
        // and the SDK default logo is used instead; Constant.isIw() selects a separate default.
        int logo = ResourceHelper.getDrawableId(mActivity, "game_token_login_logo");
        if (logo == 0) {
            LogUtil.logDebug(TAG + "The game failed to set guest login logo");
            logo = ResourceHelper.getDrawableId(mActivity, Constant.isIw() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
        }
        return logo;
    }

    /**
     * Attaches the login, other-ways and show-more handlers. setViews calls it once, after a load
     * that found accounts, so mCurrentAccountInfo and the popup exist when these clicks run.
     */
    private void initOnClickAction() {
        //游客登录
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 打点区域 **/
                RecordManager.getInstance().onTokenLoginClick();
                // Logs in with whichever account is current at click time, so an earlier choice in
                // the popup takes effect.
                tokenLogin(mActivity, FragmentLoginToken.this, mCurrentAccountInfo);
            }
        });

        //其他方式登录
        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 打点区域 **/
                RecordManager.getInstance().onOtherWaysLoginClick();

                // Opens the full login page without CLEAR_CURRENT, unlike the fallback used when
                // no accounts are left.
                switchFragment(FragmentLogin.class, null);
            }
        });

        // 查看更多
        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 打点区域 **/
                RecordManager.getInstance().onShowMoreTokenClick();

                // The popup is anchored on the last-token card and uses ShowPosition.COVER.
                mTokenSelectPopup.show(mViewLastToken);
            }
        });

    }

    /**
     * 初始化独立布局样式
     *
     * @param context mContext
     */
    private void initResourcesView(Context context) {

        // Texts are set from the string resources on every refresh, so the card follows the
        // current account and the current language strings.
        mBtnTokenLogin.setText(ResourceHelper.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceHelper.getString(context, "global_lib_other_ways_login"));
        // Guest shows the localized guest label followed by the uid. Other types show the stored
        // name, or the uid when the name is empty.
        if (mCurrentAccountInfo.getType() == GlobalSDKPlatform.ILoginType.GUEST) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            String name = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(name);
        }

        // Shows the localized last-login label followed by the stored login time formatted as
        // MM-dd.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(mActivity, "global_lib_last_login"), DateUtil.formatTimeSeconds(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));

        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    private void initPopupWindow() {
        // Builds the popup from the filled list with at most MAX_ITEM_COUNT visible rows. The
        // popup copies the list and takes its size when it is constructed, so this must run after
        // mAccountInfos has been loaded.
        mTokenSelectPopup = new TokenSelectPopup(mActivity, mAccountInfos, MAX_ITEM_COUNT,
                new TokenSelectPopup.Callback() {
                    @Override
                    public void onTokenSelected(AccountInfo model) {
                        mCurrentAccountInfo = model;
                        refreshView();
                    }

                    @Override
                    public void onTokenDelete(int position) {
                        RecordManager.getInstance().onTokenDeleteClick();

                        // The position is stored because the confirmation answer arrives later, in
                        // onFragmentResult.
                        deletePos = position;
                        switchFragment(FragmentTokenDeleteHint.class, null);
                    }

                    @Override
                    public void onAddNewToken() {
                        RecordManager.getInstance().onAddNewTokenClick();
                        // Adding an account goes to the regular login page, where a new token can
                        // be created.
                        switchFragment(FragmentLogin.class, null);
                    }
                });
    }

    private void refreshView() {
        // The type icon is changed only when ConvertUtil has a logo name for this account type;
        // otherwise the previous icon stays. After that, the texts and game logo are refreshed.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity, ConvertUtil.getTypeLogo(mCurrentAccountInfo.getType())));
        }
        initResourcesView(mActivity);
    }

    /**
     * Runs once for each load that found accounts. The popup created here is needed later by
     * notifyRecycle and by the show-more click.
     */
    private void setViews() {
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }


    /**
     * Anchored list popup that shows the saved accounts through TokenAdapter, with an add-new
     * button below them. After forwarding an item click, a delete click or an add click to the
     * Callback, it dismisses itself.
     */
    public static class TokenSelectPopup extends BaseAnchorListPopup {
        private List<AccountInfo> mAccountInfos = new ArrayList<>();
        private TokenAdapter mAdapter;

        public TokenSelectPopup(Context context, List<AccountInfo> accountInfos, int maxVisibleCount, Callback callback) {
            super(context, ResourceHelper.getLayoutId(context, "global_popupwindow_token"), ResourceHelper.getViewId(context, "rv_token_login_list"));
            setMaxVisibleCount(maxVisibleCount);
            setDataSize(accountInfos.size());
            setShowPosition(ShowPosition.COVER);

            // The adapter is built on this copy, so its rows change only through updateData.
            mAccountInfos = new ArrayList<>(accountInfos);
            mAdapter = new TokenAdapter(context, mAccountInfos);
            mAdapter.setListener(new TokenAdapter.OnTokenActionListener() {
                @Override
                public void onItemClick(int position) {
                    if (callback != null) {
                        callback.onTokenSelected(accountInfos.get(position));
                    }
                    dismiss();
                }

                @Override
                public void onDeleteClick(int position) {
                    if (callback != null) {
                        // Only the position is passed; the fragment resolves it against its own
                        // list after the deletion is confirmed.
                        callback.onTokenDelete(position);
                    }
                    dismiss();
                }
            });
            mRecyclerView.setAdapter(mAdapter);

            Button btnAddList = (Button) mContentView.findViewById(ResourceHelper.getViewId(context, "view_token_login_add"));
            btnAddList.setText(ResourceHelper.getString(context, "global_lib_add_new_token"));
            btnAddList.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAddNewToken();
                }
                dismiss();
            });
        }

        /**
         * Hooks through which the hosting fragment hears the choices made in the popup.
         */
        public interface Callback {

            void onTokenSelected(AccountInfo model);

            void onTokenDelete(int position);

            void onAddNewToken();
        }

        public void updateData(List<AccountInfo> accountInfos) {
            // Refills the same list object the adapter holds instead of replacing it, so
            // notifyDataSetChanged shows the new rows; the data size is updated along with it.
            mAccountInfos.clear();
            if (accountInfos != null) {
                mAccountInfos.addAll(accountInfos);
                setDataSize(accountInfos.size());
            }
            mAdapter.notifyDataSetChanged();
        }

    }

}
