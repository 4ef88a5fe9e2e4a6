/*
 * Lets the user choose between a local payment gateway and a web payment page, then carries out
 * the payment stored in PayAssistPlatform.pendingPayParams. setViews closes the page at once when
 * no user is logged in. Otherwise it sets up the header and fills the local option's icon and text
 * from the configured gateway type. The two checkboxes act as a radio pair, and isLocalP follows
 * the local box. Confirm either calls PayAssistPlatform.pay with the stored params or opens the
 * session's third-party web pay URL, then closes the page.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPmtSelect extends BaseLanguageFragment {

    private static final String TAG = "---FragmentPmtSelect---";

    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;

    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;

    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;

    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;

    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;


    /**
     * Starts true and afterwards mirrors the local checkbox through its checked-change listener.
     */
    private boolean isLocalP = true;

    @Override
    protected void onInitData() {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {

        // Without user info the page finishes before the header or any listener is set up.
        if (SessionStateManager.getInstance().getUserInfo() == null) {
            LogUtil.logDebug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        //头部
        setHeadView();
        initLocalPUI();
    }

    private void setHeadView() {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getStringOrNull(mActivity, "global_lib_pay_title"));
        // The back callback is empty, so the right-hand close button is the only header action
        // that leaves the page.
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {

            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {
                finishSelf();
            }
        });
    }

    private void initLocalPUI() {
        // The gateway pay type from Constant selects the PayInfo whose icon and text resource
        // names are loaded here.
        Constant.PayInfo payInfo = Constant.PayInfo.getPayInfoValue(Constant.getGatewayPayType(mActivity));
        mLocalPayImv.setImageResource(ResourceHelper.getDrawableId(mActivity, payInfo.getIcon()));
        mLocalPaytxt.setText(ResourceHelper.getStringOrNull(mActivity, payInfo.getText()));
        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing the tapped box back to checked means a tap can never leave it unchecked,
                // and the other box is cleared.
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });
        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);
            }
        });
        // Only the local box is tracked; choosing web clears the local box, which sets isLocalP to
        // false.
        mLocalPayChk.setOnCheckedChangeListener((buttonView, isChecked) -> this.isLocalP = isChecked);
        mPayConfirm.setOnClickListener(view -> {
            LogUtil.logDebug(TAG + "isLocalP=" + isLocalP + " PayAssistPlatform.payBeanParam=" + PayAssistPlatform.pendingPayParams);
            PayAssistPlatform.PayParams params = PayAssistPlatform.pendingPayParams;
            // With no pending params, confirm does nothing and the page stays open.
            if (params == null) {
                return;
            }

            if (isLocalP) {
                PayAssistPlatform.pay(params.context, params.productId, params.gameOrderId, params.gameRoleId, params.gameServerId, params.gameTitle, params.gameExtraInfo, params.payCallback, params.sandbox);
            } else {
                PayAssistPlatform.openPayUrl(SessionStateManager.getInstance().getThirdWebPayUrl());
            }
            // The page closes after either payment path is started.
            finishSelf();
        });
    }
}
