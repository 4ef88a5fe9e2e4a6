/*
 * Screen for filing a replenishment order: the user picks a pay type from a spinner, types an
 * order number and submits both, with their uid and token, through
 * AccountApi.submitReplenishmentOrder. setViews leaves at once when no user is logged in;
 * otherwise it fills the spinner from SdkState's pay-type ids through generatePayType and wires
 * the buttons. The hint icon opens FragmentPayReceiptShow, and each callback of the submit request
 * returns to the previous screen.
 */
package com.wellevia.global.core.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPayReplenishment extends BaseLanguageFragment {

    private static final String TAG         = "---FragmentPayReplenishment---";

    /**
     * Captured once in setViews and reused by submitOrder and its callbacks, so the uid and token
     * sent belong to the user seen when the screen opened.
     */
    private              UserInfo  mCurrentUserInfo;
    @ViewMapping(str_ID = "global_order_hint", type = "id")
    ImageView mOrderHint;
    @ViewMapping(str_ID = "global_lib_pay_rep_header", type = "id")
    SdkHeadTitleView mPayRepTitleView;
    @ViewMapping(str_ID = "global_pay_type_spinner", type = "id")
    Spinner mPayTypeSpinner;
    @ViewMapping(str_ID = "global_edit_order", type = "id")
    EditText mEditOrder;
    @ViewMapping(str_ID = "global_order_replenishment_ensure", type = "id")
    Button mOrderEnsure;
    @ViewMapping(str_ID = "global_order_replenishment_cancel", type = "id")
    Button mOrderCancel;

    private void setViews() {
        mCurrentUserInfo = SdkState.getInstance().getUserInfo();
        // Without a user there is no uid or token to send, so the screen closes before any view is
        // wired.
        if (mCurrentUserInfo == null) {
            LogUtil.logDebug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mPayRepTitleView.setTitleText(ResourceHelper.getString(mActivity,
                                                                            "global_lib_center_replenishment_item"));
        // Shows the header's right button, which clickNavClose handles.
        mPayRepTitleView.setRightVisibility(View.VISIBLE);
        // The back arrow is left without an action; the close button is the way out through the
        // header.
        mPayRepTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        initSpinner();
        initOnClickAction();
        bindButtonEnable(mOrderEnsure, mEditOrder);
    }

    private List<Map<String, Object>> generatePayType() {
        // Ids the switch does not know are logged and skipped, so the list may be shorter than
        // payTypes or empty. For example, ids [1, 7, 22] give two rows, Google then Xsolla, in
        // that order.
        List<Integer> payTypes = SdkState.getInstance().getReplenishmentPayTypes();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int payTypeId : payTypes) {
            // Each entry holds an "icon" drawable id and a "name" string, the two keys the spinner
            // adapter reads, and the "payType" the request sends.
            Map<String, Object> map = new HashMap<>(4);
            String payTypeName;
            switch (payTypeId) {
                case 2:
                    payTypeName = "Appstore";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_common_ios_logo"));
                    break;
                case 1:
                    payTypeName = "Google";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_common_login_google_logo"));
                    break;
                // Apart from the two types with their own logos, each known type uses a plain
                // background drawable as its icon.
                case 24:
                    payTypeName = "Samsung";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_base_corners_white_background"));
                    break;
                case 21:
                    payTypeName = "Honor";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_base_corners_white_background"));
                    break;
                case 11:
                    payTypeName = "Onestore";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_base_corners_white_background"));
                    break;
                case 22:
                    payTypeName = "Xsolla";
                    map.put("icon",
                            ResourceHelper.getDrawableId(mActivity,
                                                              "global_base_corners_white_background"));
                    break;
                default:
                    LogUtil.logDebug(TAG + "payTypeId =" + payTypeId
                                                   + " is not support");
                    // continue skips the puts and the add below, dropping the half-filled map.
                    continue;
            }
            map.put("name", payTypeName);
            map.put("payType", payTypeId);
            list.add(map);
        }
        return list;
    }

    private void initSpinner() {
        List<Map<String, Object>> list = generatePayType();
        // The from and to arrays pair up by index, so "icon" goes to the icon view and "name" to
        // the text view; "payType" is not shown.
        SimpleAdapter adapter = new SimpleAdapter(mActivity, list,
                                                                    ResourceHelper.getLayoutId(mActivity,
                                                                                  "global_item_pay_type"),
                                                                    new String[]{
                                                                        "icon", "name"},
                                                                    new int[]{
                                                                        ResourceHelper.getViewId(
                                                                            mActivity,
                                                                            "global_pay_type_icon"),
                                                                        ResourceHelper.getViewId(
                                                                            mActivity,
                                                                            "global_pay_type_text")});
        mPayTypeSpinner.setAdapter(adapter);
    }

    private void initOnClickAction() {
        // The hint icon opens the receipt viewer and hands on this screen's previous bundle.
        mOrderHint.setOnClickListener(view -> {
            switchFragment(FragmentPayReceiptShow.class,
                                             getPreviousBundle());
        });
        mOrderEnsure.setOnClickListener(view -> {
            submitOrder();
        });

        mOrderCancel.setOnClickListener(view -> {
            goBack();
        });
    }

    private void submitOrder() {
        // The begin event is recorded before any check, so a submit with no pay type still counts
        // as begun.
        RecordManager.getInstance().recordEvent("sdkSelSupAppBegin",
                                                          mCurrentUserInfo.getUid());
        // The order number is sent as typed, with no trimming or check here.
        String orderNumber = mEditOrder.getText().toString();
        // The spinner lists only the supported pay types, so the row carries its own.
        Object selectedItem = mPayTypeSpinner.getSelectedItem();
        // getSelectedItem returns null when the spinner has no rows, which happens when no pay
        // type id was recognised.
        if (selectedItem == null) {
            LogUtil.logDebug(TAG + "submitOrder no pay type selected");
            return;
        }
        // The value was stored as an Integer in generatePayType, so this cast unboxes it back to
        // the id sent to the server.
        int payType = (Integer) ((Map<?, ?>) selectedItem).get("payType");
        LogUtil.logDebug(TAG + "submitOrder payType=" + payType);

        AccountApi.submitReplenishmentOrder(mActivity, payType, orderNumber,
                                                        mCurrentUserInfo.getUid(),
                                                        mCurrentUserInfo.getToken(),
                                                        new GameObserver(mActivity) {
                                                            @Override
                                                            protected String setTag() {
                                                                // Tags the request with the hosting activity's
                                                                // string form.
                                                                return FragmentPayReplenishment.this.mActivity.toString();
                                                            }

                                                            @Override
                                                            public void onNext(Object data) {
                                                                // onNext, onError and onSuccess each go back, so any
                                                                // of these callbacks closes the screen; onError and
                                                                // onSuccess also record the outcome for the user's
                                                                // uid.
                                                                goBack();
                                                            }

                                                            @Override
                                                            protected void onError(int code,
                                                                                   String errorMsg) {
                                                                // Records the server's error message with the uid
                                                                // before leaving.
                                                                RecordManager.getInstance().recordEventError(
                                                                    "sdkSelSupAppError",
                                                                    mCurrentUserInfo.getUid(),
                                                                    errorMsg);
                                                                goBack();
                                                            }

                                                            @Override
                                                            protected void onSuccess(Object data) {
                                                                RecordManager.getInstance().recordEvent(
                                                                    "sdkSelSupAppSuccess",
                                                                    mCurrentUserInfo.getUid());
                                                                goBack();
                                                            }
                                                        });
    }


    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    /**
     * Only the two buttons get string keys; the header title is set in setViews.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mOrderEnsure, "global_lib_alert_ok"));
        bindings.add(HotTextBinding.text(mOrderCancel, "global_lib_cancel"));
        return bindings;
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_replenishment";
    }

}
