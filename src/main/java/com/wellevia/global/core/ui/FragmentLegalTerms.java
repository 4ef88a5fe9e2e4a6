/*
 * Shows the legal-terms screen that gates the login flow. setViews reads the policy list from
 * SdkState. With at least two entries, it fills up to four checkbox rows through legal1 to legal4.
 * Each row's checkbox feeds a shared flag, and updateButtonState combines those flags to enable
 * the go-login button. With fewer entries, it reports agreement at once and closes. Both buttons
 * end in onClickLoginGame, which stores acceptance, notifies the registered LegalTermsCallback and
 * finishes the host activity. Back presses are ignored, so the screen closes only through these
 * paths.
 */
package com.wellevia.global.core.ui;

import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.StyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新限制政策界面
 */
public class FragmentLegalTerms extends BaseLanguageFragment {

    public static final String TAG = "---FragmentLegalTerms---";
    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_legal_explain", type = "id")
    private TextView mLegalExplain;

    @ViewMapping(str_ID = "global_legal_check1", type = "id")
    private CheckBox mLegalCheck1;
    @ViewMapping(str_ID = "global_legal_text1", type = "id")
    private StyleTextView mLegalText1;

    @ViewMapping(str_ID = "global_legal_check2", type = "id")
    private CheckBox mLegalCheck2;
    @ViewMapping(str_ID = "global_legal_text2", type = "id")
    private StyleTextView mLegalText2;


    @ViewMapping(str_ID = "global_legal_check3", type = "id")
    private CheckBox mLegalCheck3;
    @ViewMapping(str_ID = "global_legal_text3", type = "id")
    private StyleTextView mLegalText3;

    @ViewMapping(str_ID = "global_legal_check4", type = "id")
    private CheckBox mLegalCheck4;
    @ViewMapping(str_ID = "global_legal_text4", type = "id")
    private StyleTextView mLegalText4;


    @ViewMapping(str_ID = "global_go_login_game", type = "id")
    private Button mGoLoginBtn;

    @ViewMapping(str_ID = "global_agree_all_terms", type = "id")
    private Button mAgreeAllBtn;

    /**
     * These four flags mirror the checkboxes and are combined only in updateButtonState. The
     * fourth starts true, and the third is forced true while its checkbox is GONE, so a row that
     * is never shown cannot block the button. legal3 and legal4 reset their flag to false when
     * they reveal a row.
     */
    private boolean mLegal1Checked;
    private boolean mLegal2Checked;
    private boolean mLegal3Checked;
    private boolean mLegal4Checked = true;


    /**
     * 隐私协议1
     */
    private void legal1(PrivacyStateBean.PrivacyContent privacyContent){
        // Each toggle stores the new state and recomputes the button, so unticking any row
        // disables go-login again.
        mLegalCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal1Checked = isChecked;
                updateButtonState();
            }
        });
        // The full content is also the clickable sub-text, so the whole label acts as one link. It
        // is underlined only when a URL exists, and a tap without a URL only logs.
        String allText = privacyContent.getContent();
        String subText = allText;
        final String legalUrl = privacyContent.getUrl();
        mLegalText1.setAllText(allText).setSubOneText(subText).setHasUnderLine(!TextUtils.isEmpty(legalUrl)).setSubOneListener(new StyleTextView.OnClickItemListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(legalUrl)){
                    WebViewProxyActivity.openUrl(mActivity,legalUrl,true);
                }else {
                    LogUtil.logDebug(TAG+"legal1 url is empty");
                }
            }
        }).complete();
    }

    /**
     * 隐私协议2
     */
    private void legal2(PrivacyStateBean.PrivacyContent privacyContent){
        mLegalCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal2Checked = isChecked;
                updateButtonState();
            }
        });
        String allText = privacyContent.getContent();
        String subText = allText;
        final String legalUrl = privacyContent.getUrl();
        mLegalText2.setAllText(allText).setSubOneText(subText).setHasUnderLine(!TextUtils.isEmpty(legalUrl)).setSubOneListener(new StyleTextView.OnClickItemListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(legalUrl)){
                    WebViewProxyActivity.openUrl(mActivity,legalUrl,true);
                }else {
                    LogUtil.logDebug(TAG+"legal2 url is empty");
                }
            }
        }).complete();
    }

    /**
     * 隐私协议3
     */
    private void legal3(PrivacyStateBean.PrivacyContent privacyContent){
        // Rows three and four are made visible only here, and their visibility is what tells
        // updateButtonState whether the row counts. The flag is cleared so a newly shown row must
        // be ticked.
        mLegalCheck3.setVisibility(View.VISIBLE);
        mLegalText3.setVisibility(View.VISIBLE);
        mLegal3Checked = false;
        mLegalCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal3Checked = isChecked;
                updateButtonState();
            }
        });
        String allText = privacyContent.getContent();
        String subText = allText;
        final String legalUrl = privacyContent.getUrl();
        mLegalText3.setAllText(allText).setSubOneText(subText).setHasUnderLine(!TextUtils.isEmpty(legalUrl)).setSubOneListener(new StyleTextView.OnClickItemListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(legalUrl)){
                    WebViewProxyActivity.openUrl(mActivity,legalUrl,true);
                }else {
                    LogUtil.logDebug(TAG+"legal3 url is empty");
                }
            }
        }).complete();
    }

    /**
     * 隐私协议4
     */
    private void legal4(PrivacyStateBean.PrivacyContent privacyContent){
        // Works like legal3 for the fourth row. Its flag starts true in the field declaration and
        // is cleared here once the row becomes visible.
        mLegalCheck4.setVisibility(View.VISIBLE);
        mLegalText4.setVisibility(View.VISIBLE);
        mLegal4Checked = false;
        mLegalCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal4Checked = isChecked;
                updateButtonState();
            }
        });
        String allText = privacyContent.getContent();
        String subText = allText;
        final String legalUrl = privacyContent.getUrl();
        mLegalText4.setAllText(allText).setSubOneText(subText).setHasUnderLine(!TextUtils.isEmpty(legalUrl)).setSubOneListener(new StyleTextView.OnClickItemListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(legalUrl)){
                    WebViewProxyActivity.openUrl(mActivity,legalUrl,true);
                }else {
                    LogUtil.logDebug(TAG+"legal4 url is empty");
                }
            }
        }).complete();
    }


    /**
     * 更新按钮状态
     */
    private void updateButtonState(){
        // 未显示的协议视为已勾选
        if(mLegalCheck3.getVisibility() == View.GONE){
            mLegal3Checked = true;
        }

        if(mLegalCheck4.getVisibility() == View.GONE){
            mLegal4Checked = true;
        }
        // Enabled only when all four flags are true. For example, with three policies shown, rows
        // one to three must be ticked, while a GONE fourth row was already set true above.
        mGoLoginBtn.setEnabled(mLegal1Checked && mLegal2Checked && mLegal3Checked && mLegal4Checked);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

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
        // Only the two buttons are bound to string keys here; the checkbox labels come from the
        // policy content instead.
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mAgreeAllBtn, "global_lib_agree_all_terms"));
        bindings.add(HotTextBinding.text(mGoLoginBtn, "global_lib_go_login_game"));
        return bindings;
    }

    /**
     * Empty, so a back press does nothing. The screen can close only through the two buttons or
     * the no-policy branch in setViews.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽系统返回
    }

    /**
     * 点击登录
     */
    private void onClickLoginGame(){
        // The pending flag and the stored acceptance are set before the callback runs, so anything
        // onAgreed reads from SdkState or preferences already reflects acceptance. The activity is
        // finished last.
        SdkState.getInstance().setLoginPending(true);
        PreferenceUtil.putBoolean(mActivity, "preference_permission_accept_privacy", Boolean.TRUE);
        if (SdkState.getInstance().getLegalTermsCallback() != null){
            SdkState.getInstance().getLegalTermsCallback().onAgreed();
        }
        mActivity.finish();
    }


    private void setViews() {
        // The shown event is recorded before the policy check, so it is logged even when the else
        // branch closes the screen at once.
        RecordManager.getInstance().recordLegalTermsShown();
        PrivacyStateBean privacyState = SdkState.getInstance().getPrivacyState();
        // At least two entries are required because legal1 and legal2 always read indices 0 and 1.
        if (privacyState != null && privacyState.getPrivacyContractV3() != null && privacyState.getPrivacyContractV3().size() >= 2){
            mTitle.setTitleText(ResourceHelper.getString(mActivity,"global_lib_center_legal_item"));
            if (!TextUtils.isEmpty(privacyState.getPrivacyContractExplain())){
                mLegalExplain.setVisibility(View.VISIBLE);
                mLegalExplain.setText(Html.fromHtml(privacyState.getPrivacyContractExplain()));
                // A transparent highlight keeps a tapped link from being painted with the
                // selection colour.
                mLegalExplain.setHighlightColor(Color.TRANSPARENT);
                // Maps a tap to a character offset and opens any URLSpan there in the in-app web
                // view. Example: ACTION_UP at (120, 40), with left padding 16, top padding 8 and
                // no scroll, gives (104, 32) in layout coordinates. Those coordinates select the
                // line and the offset searched for spans.
                mLegalExplain.setMovementMethod(new LinkMovementMethod(){
                    @Override
                    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            x -= widget.getTotalPaddingLeft();
                            y -= widget.getTotalPaddingTop();

                            x += widget.getScrollX();
                            y += widget.getScrollY();

                            Layout layout = widget.getLayout();
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, x);
                            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                            // When a link is found, the event is consumed. Otherwise, and for
                            // every action other than UP, the default LinkMovementMethod handling
                            // runs.
                            if (link.length != 0) {
                                WebViewProxyActivity.openUrl(mActivity,link[0].getURL(),true);
                                return true;
                            }
                        }

                        return super.onTouchEvent(widget, buffer, event);
                    }
                });
            }
            legal1(privacyState.getPrivacyContractV3().get(0));
            legal2(privacyState.getPrivacyContractV3().get(1));
            // legal3 and legal4 run only for sizes 3 and 4. For any other size, including more
            // than four, only the first two rows are filled, and rows three and four keep their
            // layout visibility.
            switch (privacyState.getPrivacyContractV3().size()){
                case 3:
                    legal3(privacyState.getPrivacyContractV3().get(2));
                    break;
                case 4:
                    legal3(privacyState.getPrivacyContractV3().get(2));
                    legal4(privacyState.getPrivacyContractV3().get(3));
                    break;
                default:
                    break;
            }

            mGoLoginBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
                @Override
                public void onSafeClick(View view) {
                    onClickLoginGame();
                    // The go-login event is recorded after onClickLoginGame has already asked the
                    // activity to finish.
                    RecordManager.getInstance().recordGoLogin();
                }
            });

            mAgreeAllBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
                @Override
                public void onSafeClick(View view) {
                  // Ticking every box fires the row listener of each box that changes and has one
                  // set, so the flags catch up before login proceeds. Boxes three and four are
                  // ticked even when hidden.
                  mLegalCheck1.setChecked(true);
                  mLegalCheck2.setChecked(true);
                  mLegalCheck3.setChecked(true);
                  mLegalCheck4.setChecked(true);
                  onClickLoginGame();
                  RecordManager.getInstance().recordAgreeAll();
                }
            });

        }else {
            // With no usable policy list, the screen is skipped. Agreement is reported straight
            // away, without writing the acceptance preference or setting the pending-login flag.
            if (SdkState.getInstance().getLegalTermsCallback() != null){
                SdkState.getInstance().getLegalTermsCallback().onAgreed();
            }
            mActivity.finish();
        }
    }

    //合规界面回调
    public interface LegalTermsCallback {
        /**
         * Called once the terms count as accepted, either from one of the two buttons or when
         * there are fewer than two policies to show.
         */
        void onAgreed();
    }
}
