/*
 * Receives the store handler's purchase result for one order, holding the ids and user captured by
 * PayAssistPlatform.startPayRequest. A success sends the purchase for server confirmation, whose
 * reply a ConfirmOrderObserver handles; a cancel or a failure is reported to PayAssistPlatform
 * directly, a failure only after its error dialog is dismissed.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.pay.PayError;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DialogUtil;

class PayCallback implements IGWSdkAPICallback.ISdkPayCallback {
    final Activity activity;
    final String gameOrderId;
    final String orderId;
    final String gameRoleId;
    final String gameServerId;
    final UserInfo userInfo;

    PayCallback(Activity activity, String gameOrderId, String orderId, String gameRoleId, String gameServerId, UserInfo userInfo) {
        this.activity = activity;
        this.gameOrderId = gameOrderId;
        this.orderId = orderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.userInfo = userInfo;
    }

    /**
     * Confirmation runs over the network, so the game hears of success only when
     * ConfirmOrderObserver gets the reply, not here.
     */
    @Override
    public void onPaySuccess(String payToken, PurchaseInfo purchaseInfo) {

        LogUtil.logDebug("---PayAssistPlatform---支付成功" + payToken);

        final long logid = ConvertUtil.createLogId();

        ConfirmOrderObserver confirmOrderObserver = new ConfirmOrderObserver(PayCallback.this, activity);

        // Gateway type 7 confirms by invoice with the order id and pay token alone; other types
        // send the user, token, receipt and signature, and only they use the log id.
        if (Constant.isGatewayPayType7(activity)) {
            AccountApi.confirmInvoice(activity, orderId, payToken, confirmOrderObserver);

        } else {
            AccountApi.confirmOrder(activity, logid, userInfo.getUid(), gameOrderId, gameRoleId,
                    gameServerId, payToken, userInfo.getToken(),
                    purchaseInfo.getReceiptSignature(), purchaseInfo.getReceipt(),
                    confirmOrderObserver);
        }
    }

    @Override
    public void onPayCancel() {
        PayAssistPlatform.notifyPayCancel();
        LogUtil.logDebug("---PayAssistPlatform---支付取消");
    }

    /**
     * Until the dialog is dismissed isPaying stays set in PayAssistPlatform, so a new pay() call
     * is ignored during that time.
     */
    @Override
    public void onPayFailure(int errorCode) {

        final PayError payError = PayError.create(activity, errorCode);

        LogUtil.logError("---PayAssistPlatform---支付失败 code = " + payError.code + " errorMsg = " + payError.message);

        DialogUtil.showErrorDialog(activity, payError.code, payError.message, new DialogUtil.DialogCallback() {
            @Override
            public void onDismiss() {
                PayAssistPlatform.notifyPayFailure(payError.code, payError.message);
            }
        });
    }
}
