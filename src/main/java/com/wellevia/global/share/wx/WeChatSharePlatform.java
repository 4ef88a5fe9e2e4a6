/*
 * Sends one WeChat share and turns WeChat's answer into ShareCallback calls. shareImage and
 * shareLink check their input, build a WXMediaMessage and pass it to send. send creates the SDK
 * handle, checks that the app is installed, subscribes to RxBus under this instance's toString()
 * key and only then sends the request. handleResp drops that subscription before it reports, and
 * release drops it again and unregisters the app. The wxApi field is the state that send and
 * release share.
 */
package com.wellevia.global.share.wx;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.SharePlatform;

/**
 * Shares a link or an image to a WeChat chat (scene 0) or the timeline (scene 1) through the
 * WeChat Open SDK, with the app id of the config's wechat_app_id. As with the WeChat login, the
 * WeChat app's answer (SendMessageToWX.Resp) arrives through RxBus.
 */
public class WeChatSharePlatform extends SharePlatform {
    /**
     * Null until send runs. Every send replaces it with a new handle, and release only unregisters
     * the latest one.
     */
    private IWXAPI wxApi;

    @Override
    protected void shareImage() {
        // Checked before the grant, because both the grant and the image path need the URI.
        if (shareObj.getImgUri() == null) {
            callback.onShareError(new IllegalArgumentException("WeChat share image uri is null"));
            return;
        }
        // WeChat reads the image through the content URI, so it is granted read access first.
        context.grantUriPermission("com.tencent.mm", shareObj.getImgUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        WXImageObject image = new WXImageObject();
        // The image is handed over as the URI's string form, not as bytes.
        image.setImagePath(shareObj.getImgUri().toString());
        send(new WXMediaMessage(image));
    }

    @Override
    protected void shareLink() {
        // isEmpty catches both a null link and an empty one.
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            callback.onShareError(new IllegalArgumentException("WeChat share link is null"));
            return;
        }
        send(new WXMediaMessage(new WXWebpageObject(shareObj.getWebLink())));
    }

    private void send(WXMediaMessage message) {
        String appId = ConfigResource.getStringValue(context, "wechat_app_id", false);
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Reported before any RxBus subscription exists, so there is nothing to remove here.
        if (!wxApi.isWXAppInstalled()) {
            callback.onShareError(new AppUninstallException("WeChat not install"));
            return;
        }
        wxApi.registerApp(appId);
        // Subscribing before sendReq means a response that arrives right after the send already
        // finds its handler.
        RxBus.getInstance().doSubscribe(toString(), SendMessageToWX.Resp.class, this::handleResp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareObj.getShareScene();
        // On a failed send the subscription is dropped at once, because no answer will come to
        // remove it.
        if (!wxApi.sendReq(req)) {
            RxBus.getInstance().unRegister(toString());
            callback.onShareError(new IllegalStateException("WeChat share request not sent, app id " + appId));
        }
    }

    private void handleResp(SendMessageToWX.Resp resp) {
        LogUtil.logDebug("--WeChatSharePlatform--handleResp: code = " + resp.errCode + " ,errStr = " + resp.errStr);
        // Unsubscribing first means that a second Resp on the bus is not handled again for this
        // share.
        RxBus.getInstance().unRegister(toString());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onShareSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onShareCancel();
        } else {
            callback.onShareError(new Exception("weChat share: " + resp.errCode + " " + resp.errStr));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WeChat answers through RxBus
    }

    @Override
    public void release() {
        RxBus.getInstance().unRegister(toString());
        // wxApi is still null when no share got as far as send.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }
}
