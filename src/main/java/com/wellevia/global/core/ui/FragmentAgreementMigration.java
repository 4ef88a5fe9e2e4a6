/*
 * Shows one of three migration agreements from the login bean's privacy map, chosen by the type
 * argument "3", "4" or "6", and routes the user's answer. Agreeing posts userPrivacyRead with that
 * type, refreshes the bean from the response and passes it to the LoginCallbackPlatform handler
 * for that type. Cancelling goes to the platform's migration-cancel handler or, outside the UI
 * platform, reports a login cancel and closes. Links in the text open in WebViewProxyActivity, and
 * type "6" also records show, link, agree and cancel events. Back presses are ignored.
 */
package com.wellevia.global.core.ui;

import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAgreementMigration extends BaseLanguageFragment {
    public static final String  TAG  = "---FragmentMigrationAgreement---";
    public static final String MIGRATION_AGREEMENT_LOGIN_DATA = "migration_agreement_login_data";
    public static final String MIGRATION_AGREEMENT_TYPE = "migration_agreement_type";

    /**
     * Replaced or updated in place by the agree response, so the migration handlers receive the
     * server's latest age data.
     */
    private LoginBean mLoginBean;
    /**
     * One of "3", "4" or "6"; setViews and every click handler call equals on it, so the argument
     * must be present.
     */
    private String mMigrationAgreementType;

    @ViewMapping(str_ID = "global_migration_agreement_title", type = "id")
    private TextView mTitle;
    @ViewMapping(str_ID = "global_agreement_content", type = "id")
    private TextView mAgreementContent;
    @ViewMapping(str_ID = "global_cancel", type = "id")
    private TextView mCancel;
    @ViewMapping(str_ID = "global_agree", type = "id")
    private TextView mAgreeBtn;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_agreement";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(MIGRATION_AGREEMENT_LOGIN_DATA);
            mMigrationAgreementType = getArguments().getString(MIGRATION_AGREEMENT_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // Example: "4" shows the platform migration content; any other value leaves the text empty
        // but still installs the link handling below.
        if (mMigrationAgreementType.equals("3")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getUserMigration().getContent()));
        } else if (mMigrationAgreementType.equals("4")){
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getPlatformMigration().getContent()));
        } else if (mMigrationAgreementType.equals("6")){
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getOwnerMigration().getContent()));
            RecordManager.getInstance().recordOwnerMigrationShow();
        }
        mAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the color painted behind a tapped link span.
        mAgreementContent.setHighlightColor(Color.TRANSPARENT);
        // Opens a tapped link in the in-app web view instead of the default handler
        mAgreementContent.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                // Only finger-up is hit-tested; down and move events get the default handling.
                if (action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts the touch from view coordinates to layout coordinates by removing
                    // padding and adding scroll, e.g. a tap at x=50 with 16 px left padding and 10
                    // px horizontal scroll maps to layout x=44.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    // The layout line under y, then the character offset under x on that line,
                    // gives the position used to look up spans.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    // Outside a link the default handling runs; on a link the first URLSpan's URL
                    // opens in-app, and returning true keeps the default link click from also
                    // firing.
                    if (link.length == 0) {
                        return super.onTouchEvent(widget, buffer, event);
                    } else {
                        if (mMigrationAgreementType.equals("6")) {
                            RecordManager.getInstance().recordOwnerMigrationLinkClick();
                        }
                        WebViewProxyActivity.openUrl(mActivity, link[0].getURL(), true);
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMigrationAgreementType.equals("6")) {
                    RecordManager.getInstance().recordOwnerMigrationAgree();
                }
                Map<String, String> extraParams = new HashMap<>();
                // The agreement type is the only extra parameter sent with the read request.
                extraParams.put("type", mMigrationAgreementType);
                AccountApi.userPrivacyRead(mActivity, mLoginBean.getUid(), mLoginBean.getToken(), mLoginBean.getTicket(), extraParams, new UIObserver<UserPrivacyResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(UserPrivacyResultBean res) {
                        // A full login result replaces the bean; otherwise only the age fields are
                        // copied onto the existing bean, keeping its uid, token and ticket.
                        if (res.getLoginResult() != null) {
                            mLoginBean = res.getLoginResult();
                        } else {
                            mLoginBean.setAge(res.getAge());
                            mLoginBean.setIsAdult(res.getIsAdult());
                            mLoginBean.setAgeCountryCode(res.getAgeCountryCode());
                        }

                        // Dispatches on type; any other value does nothing and leaves the screen
                        // open.
                        switch (mMigrationAgreementType) {
                            case "4":
                                LoginCallbackPlatform.handlePlatformMigration(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                            case "3":
                                LoginCallbackPlatform.handleUserMigration(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                            case "6":
                                LoginCallbackPlatform.handleOwnerMigrationLogin(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtil.logDebug("---UIObserver---   userPrivacyRead fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                        // Only error code -1 shows a toast; other errors are just logged, and the
                        // screen stays up so the user can try again.
                        if (errorCode == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        // Unqualified toString here is the anonymous observer's own, not the
                        // fragment's as in the recovery screen.
                        return toString();
                    }
                });
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMigrationAgreementType.equals("6")) {
                    RecordManager.getInstance().recordOwnerMigrationCancel();
                }
                // Off the UI platform, the login callback is called without a null check, so one
                // must be registered.
                if (GlobalSDKPlatform.isUiPlatform) {
                    LoginCallbackPlatform.handleMigrationCancel(mActivity, FragmentAgreementMigration.this);
                } else {
                    SdkState.getInstance().getLoginCallback().onLoginCancel();
                    finishSelf();
                }
            }
        });
    }

    /**
     * Only the fixed labels are bound; the agreement text comes from the login bean.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mCancel, "global_lib_create_cancel"));
        bindings.add(HotTextBinding.text(mAgreeBtn, "global_lib_agree"));
        return bindings;
    }

    /**
     * Empty, so back cannot dismiss this screen; the user must agree or cancel.
     */
    @Override
    public void onBackPressed() {

    }
}
