/*
 * Lays out the login choices held in SdkState and starts the chosen flow. onInitData copies the
 * login-type list once, and onInitView arranges it. No types hides every option, and a lone email
 * type jumps straight into the email flow. One to three types fill that many buttons, while more
 * than three fill three and reveal a link to FragmentLoginOtherWays. Every button goes through
 * handleLoginType, which drops repeat clicks, dispatches to the inherited login methods and
 * records the click. The close button, or back on the last fragment, reports a login cancel.
 */
package com.wellevia.global.core.ui;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.decorator.ErrorReporter;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentLogin extends BaseLoginFragment {

    private static final String TAG = "---FragmentLogin---";

    @ViewMapping(str_ID = "global_login_title", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_iv_login_logo",type = "id")
    ImageView mGuestLoginLogo;

    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button mGlobalBtnLoginAbove;

    @ViewMapping(str_ID = "global_btn_login_middle", type = "id")
    Button mGlobalBtnLoginMiddle;

    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button mGlobalBtnLoginBottom;

    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    TextView mGlobalTvLoginOther;

    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    StyleTextView mGlobalTvPrivacy;

    private List<Integer> mLoginTypes = new ArrayList<>();

    /*
     * 初始化游客登录的logo
     * 优先使用游戏设置的logo,如果读不到,则使用sdk的logo
     * */
    private int getGuestLoginLogo() {
        BitmapFactory.Options imageOptions = new BitmapFactory.Options();
        imageOptions.inJustDecodeBounds = true;
        // A zero id is treated as "the game supplies no game_guest_login_logo drawable". In that
        // case the SDK logo is used, with the variant chosen by Constant.isIwGame().
        int resID = ResourceHelper.getDrawableId(mActivity,"game_guest_login_logo");
        if (resID != 0) {
            return resID;
        } else {
            LogUtil.logDebug(TAG+"The game failed to set guest login logo");
            return ResourceHelper.getDrawableId(mActivity,Constant.isIwGame()?"global_lib_login_iw_logo":"global_lib_login_logo");
        }
    }

    /**
     * Returns the first entry whose language equals the device locale's language code. With no
     * list or no match, it falls back to the single default privacy content, which initPrivacyView
     * still null-checks.
     */
    private PrivacyContentBean getMatchPrivacyConent() {
        List<PrivacyContentBean> privacies = SdkState.getInstance().getPrivacyContents();
        if (privacies != null) {
            String curLang = ContextUtil.getLanguageCode(ContextUtil.getLocale(mActivity));
            LogUtil.logDebug(TAG + "language = " + curLang);
            for (PrivacyContentBean privacy : privacies) {
                if (curLang.equals(privacy.getLanguage())) {
                    LogUtil.logDebug(TAG + "find match language and privacy");
                    return privacy;
                }
            }
        }
        return SdkState.getInstance().getPrivacyContent();
    }

    private void handleLoginType(int loginType) {
        // 点击登录方式已进入登录流程，屏蔽其他登录方式点击
        if(ClickUtil.isDuplicateClick("handleLoginType")){
            LogUtil.logDebug("ContinuousClick handleLoginType logintype = " + loginType);
            return;
        }

        // The six native types each map to their own inherited method. Every other value goes to
        // thirdAuth, with the type passed on.
        if (loginType == GlobalSDKPlatform.ILoginType.GUEST) {
            guestLogin(mActivity,this);
        } else if (loginType == GlobalSDKPlatform.ILoginType.PHONE) {
            phoneLogin(mActivity,this);
        } else if (loginType == GlobalSDKPlatform.ILoginType.EMAIL) {
            emailLogin(mActivity,this);
        } else if (loginType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
            migrationCodeLogin(mActivity,this);
        } else if (loginType == GlobalSDKPlatform.ILoginType.SHARE_CODE) {
            shareCodeLogin(mActivity,this);
        } else if (loginType == GlobalSDKPlatform.ILoginType.GUEST_PASSWORD) {
            guestPasswordLogin(mActivity,this);
        } else {
            thirdAuth(mActivity, this, loginType);
        }
        // The click is recorded after dispatch, and the CR type also logs openCRLoginView.
        RecordManager.getInstance().recordLoginClick(ConvertUtil.getLoginEventName(loginType));
        if (loginType == GlobalSDKPlatform.ILoginType.CR) {
            RecordManager.getInstance().recordEvent("openCRLoginView",null);
        }
    }

    private void initLoginBtn() {
        // The layout depends on the count. For example, two types hide the bottom button and fill
        // the top and middle buttons in list order. Five types fill all three buttons and reveal
        // the other-ways link for the rest.
        if (mLoginTypes.isEmpty()) {
            // 如果列表为空，不显示其他登录选项
            setEmptyLoinType();
        } else if (mLoginTypes.size() == 1) {
            if(mLoginTypes.get(0) == GlobalSDKPlatform.ILoginType.EMAIL) {
                // A lone email type skips the buttons and opens email login directly. Success
                // hands the account to LoginCallbackPlatform with this fragment. Cancel reports
                // onLoginCancel and then closes. Failure reports error -1 with the message and
                // closes without a cancel callback.
                ThirdAssistPlatform.startEmailLogin(mActivity, true, new NativeLoginResultListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtil.logDebug(TAG + "emailLogin onSuccess : ");
                        LoginCallbackPlatform.handleNewAccountLogin(mActivity, FragmentLogin.this, loginBean, GlobalSDKPlatform.ILoginType.EMAIL);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logWarning(TAG + "emailLogin onCancel");
                        if (SdkState.getInstance().getLoginCallback() != null) {
                            SdkState.getInstance().getLoginCallback().onLoginCancel();
                        }
                        finishSelf();
                    }

                    @Override
                    public void onLoginFail(Throwable throwable) {
                        ErrorReporter.report(-1,"third_auth_fail : " + throwable.getMessage());
                        finishSelf();
                    }
                });
            } else {
                // A single non-email type uses only the middle button.
                mGlobalBtnLoginAbove.setVisibility(View.GONE);
                mGlobalBtnLoginBottom.setVisibility(View.GONE);
                setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(0));
            }
        } else if (mLoginTypes.size() == 2) {
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            setLoginButton(mGlobalBtnLoginAbove, mLoginTypes.get(0));
            setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(1));
        } else if (mLoginTypes.size() == 3) {
            setLoginButton(mGlobalBtnLoginAbove, mLoginTypes.get(0));
            setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(1));
            setLoginButton(mGlobalBtnLoginBottom, mLoginTypes.get(2));
        } else if (mLoginTypes.size()>3){
            mGlobalTvLoginOther.setVisibility(View.VISIBLE);
            setLoginButton(mGlobalBtnLoginAbove, mLoginTypes.get(0));
            setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(1));
            setLoginButton(mGlobalBtnLoginBottom, mLoginTypes.get(2));
        }
    }

    private void initOtherWayClick() {
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(FragmentLoginOtherWays.class,null);
            }
        });
    }

    private void initPrivacyView() {
        // Types 0 and 2 hide the footer with INVISIBLE, which keeps its space in the layout; any
        // other value shows it.
        if(SdkState.getInstance().getPrivacyType() == 0 || SdkState.getInstance().getPrivacyType() == 2){
            mGlobalTvPrivacy.setVisibility(View.INVISIBLE);
        }else{
            mGlobalTvPrivacy.setVisibility(View.VISIBLE);
            PrivacyContentBean privacyConent = getMatchPrivacyConent();
            if (privacyConent != null) {
                String allText = privacyConent.getContent();
                String subTextOne = privacyConent.getPrivacy();
                String subTextTwo = privacyConent.getProtocol();
                // Sets up two clickable spans, one for privacy and one for protocol. Each URL is
                // its SdkState base URL plus the global_lib_html_suffix string, opened in the
                // in-app web view, and both record the same privacy-click event.
                mGlobalTvPrivacy.setAllText(allText).setSubOneText(subTextOne).setHasUnderLine(true).setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        String url = SdkState.getInstance().getPrivacyUrl() + ResourceHelper.getString(mActivity,"global_lib_html_suffix");
                        WebViewProxyActivity.openUrl(mActivity,url,true);
                        RecordManager.getInstance().recordPrivacyClick();
                    }
                }).setSubTwoText(subTextTwo).setSubTwoListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        String url = SdkState.getInstance().getProtocolUrl() + ResourceHelper.getString(mActivity,"global_lib_html_suffix");
                        WebViewProxyActivity.openUrl(mActivity,url,true);
                        RecordManager.getInstance().recordPrivacyClick();
                    }
                }).complete();
            }
        }
    }

    /**
     * Also hides the other-ways link, so no login option remains on screen.
     */
    private void setEmptyLoinType() {
        mGlobalTvLoginOther.setVisibility(View.GONE);
        mGlobalBtnLoginAbove.setVisibility(View.GONE);
        mGlobalBtnLoginMiddle.setVisibility(View.GONE);
        mGlobalBtnLoginBottom.setVisibility(View.GONE);
    }

    private void setLoginButton(Button button, final int loginType) {
        // The left icon and the label both come from ConvertUtil mappings of the type. The click
        // handler captures loginType, so each button keeps its own type.
        button.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(mActivity, ConvertUtil.getTypeLogo(loginType)), null, null, null);
        button.setText(ResourceHelper.getString(mActivity, ConvertUtil.getLoginName(loginType)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginType(loginType);
            }
        });
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_login_view";
    }

    @Override
    public void onBackPressed() {
        // A cancel is reported only when this is the last fragment, and before the base class
        // handles the press.
        if (currentFragmentIsTheLastOne(this)) {
            if (SdkState.getInstance().getLoginCallback() != null) {
                SdkState.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitData() {
        List<Integer> loginTypes = SdkState.getInstance().getLoginTypes();
        // Copies only into an empty list, so a repeated onInitData does not duplicate types. A
        // null source leaves the list empty, which initLoginBtn turns into no buttons.
        if(mLoginTypes.isEmpty() && loginTypes != null) {
            mLoginTypes.addAll(SdkState.getInstance().getLoginTypes());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        RecordManager.getInstance().recordLoginPageShown();
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
        //当前为最后一个界面时，标题左侧不需要返回按钮
        if(currentFragmentIsTheLastOne(this)){
            mTitleView.setLeftVisibility(View.GONE);
        }else {
            mTitleView.setLeftVisibility(View.VISIBLE);
        }
        // The close button is always shown. Closing reports a cancel, marks the popup dismissed
        // and finishes, wherever this fragment sits in the stack.
        mTitleView.setRightVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {

            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
                if (SdkState.getInstance().getLoginCallback() != null) {
                    SdkState.getInstance().getLoginCallback().onLoginCancel();
                }
                SdkState.getInstance().setPopupDismissed(true);
                finishSelf();
            }
        });
        // initLoginBtn may start the email flow immediately, before the privacy footer and the
        // other-ways link are set up.
        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
    }

    @Override
    public void onResume() {
        // The title buttons are recomputed on each resume, because the stack may have changed
        // while another fragment, such as the other-ways list, was shown.
        super.onResume();
        //当前为最后一个界面时，标题左侧不需要返回按钮
        if(currentFragmentIsTheLastOne(this)){
            mTitleView.setLeftVisibility(View.GONE);
        }else {
            mTitleView.setLeftVisibility(View.VISIBLE);
        }
        mTitleView.setRightVisibility(View.VISIBLE);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Only the other-ways link is bound by key; the button labels are set per type in
        // setLoginButton.
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mGlobalTvLoginOther, "global_lib_view_login_more"));
        return bindings;
    }
}
