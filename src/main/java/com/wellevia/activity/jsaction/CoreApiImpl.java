/*
 * Wraps a JsApi handler, built as an ActivityJsImpl over the given ActivityHost, and forwards each
 * bridge call to one handler method with its arguments unchanged, adding no logic of its own. The
 * public method names often differ from the handler methods they reach, so the body of each
 * method, not its name, decides which handler branch runs. Its only state is the handler and an
 * application context, both set once in the constructor. Because of that, every method can be
 * called right after construction, and the context reaches the handler only through invokeRequest.
 */
package com.wellevia.activity.jsaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.AccountInfo2;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AjaxCacheInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AjaxRequestInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CloudFileUploadInfo;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.DeviceInfo2;
import com.wellevia.activity.models.FileInfo;
import com.wellevia.activity.models.GenericActionInfo;
import com.wellevia.activity.models.GmeRecordingInfo;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.models.ImageSaveInfo;
import com.wellevia.activity.models.LiveSettingsParams;
import com.wellevia.activity.models.NativeFileEditInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.PlayerSettingsParams;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * 将 JS 调用转发给内部处理器
 */

public class CoreApiImpl {

    /**
     * Assigned once in the constructor and never replaced in this class, so every forwarding call
     * reaches the same ActivityJsImpl instance.
     */
    private volatile JsApi handler;

    /**
     * Stores the application context instead of the one passed in, so this object keeps no
     * reference to a caller's Activity; only invokeRequest reads it.
     */
    private Context appContext;

    /**
     * 初始化
     */
    public void start() {
        // The constructor has already created the handler, so this call cannot hit a null handler
        // even if it is the first call made.
        handler.init();
    }

    /**
     * 关闭
     */
    public void close() {
        handler.close();
    }

    public CoreApiImpl(Context context, ActivityHost host) {
        // A null context fails here with a NullPointerException before any handler is created.
        appContext = context.getApplicationContext();
        handler = new ActivityJsImpl(host);
    }

    /**
     * 释放 资源等
     */
    public void release() {
        handler.release();
    }


    /**
     * Each BaseInfo method from here on goes to a different lettered handleBaseInfo variant, so
     * that letter, not the public name, picks the handler branch; the info object and callback
     * pass through untouched.
     */
    public void openPage(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfo(activityCallJsInfo, aCallBack);
    }

    public void closePage(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoE(activityCallJsInfo, aCallBack);
    }

    public void downloadFile(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoB(activityCallJsInfo, aCallBack);
    }

    public void playVideo(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoG(activityCallJsInfo, aCallBack);
    }

    public void saveImage(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoF(activityCallJsInfo, aCallBack);
    }

    public void openUrl(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoD(activityCallJsInfo, aCallBack);
    }


    /** 处理onActivityResult  */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public void login(Context context, AjaxRequestInfo ajaxRequest, JsCallback callback) {
        handler.login(context, ajaxRequest, callback);
    }

    public void shareInfo(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoI(activityCallJsInfo, aCallBack);
    }

    /**
     * Callback-only methods map to lettered handleEmpty variants in the same way; the callback is
     * their only way to carry a result.
     */
    public void openCamera(JsCallback aCallBack) {
        handler.handleEmptyE(aCallBack);
    }

    public void pickImage(JsCallback aCallBack) {
        handler.handleEmptyM(aCallBack);
    }

    public void scanCode(JsCallback aCallBack) {
        handler.handleEmptyI(aCallBack);
    }

    public void getLocation( JsCallback aCallBack) {
        handler.handleEmptyC(aCallBack);
    }

    /**
     * Goes to the handler's releaseB with the callback rather than to a handleEmpty variant.
     */
    public void requestPermission(JsCallback aCallBack) {
        handler.releaseB(aCallBack);
    }

    public void getDeviceInfo(JsCallback aCallBack) {
        handler.handleEmptyD(aCallBack);
    }

    public void pay(Context context, AjaxRequestInfo info, JsCallback aCallBack) {
        handler.pay(context, info, aCallBack);
    }

    public void getUserInfo(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoC(activityCallJsInfo, aCallBack);
    }

    public void getContacts(JsCallback aCallBack) {
        handler.handleEmptyK(aCallBack);
    }

    public void launchIntentAction(Context context, ActivityInfo2 activityInfo) {
        handler.launchIntentAction(context, activityInfo);
    }

    public void sendEvent(BaseInfo activityCallJsInfo, JsCallback aCallBack, ActivitySDK.OnJsActionListener listener) {
        handler.sendEvent(activityCallJsInfo, aCallBack, listener);
    }

    public void startNativeAction(Context context, GenericActionInfo info, JsCallback aCallBack) {
        handler.startNativeAction(context, info, aCallBack);
    }

    /**
     * Takes the same PlayerCommand type as handleModelD but reaches handleVideoB instead of
     * handlePlayerCommand, so the entry point the bridge picks decides which player path runs.
     */
    public void applyModel(PlayerCommand activityCallJsInfo, JsCallback aCallBack) {
        handler.handleVideoB(activityCallJsInfo, aCallBack);
    }

    public void attachView(View view) {
        handler.attachView(view);
    }

    /**
     * Shares the GmeRecordingInfo type with handleModelL, yet goes to handleSettingB rather than
     * handleGmeRecording.
     */
    public void showDialog( GmeRecordingInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleSettingB(activityCallJsInfo, aCallBack);
    }

    /**
     * Takes no callback, so nothing from this call can flow back to JS through this method.
     */
    public void execute(BaseInfo activityCallJsInfo) {
        handler.execute(activityCallJsInfo);
    }

    /**
     * Shares the PermissionInfo type with handleModelY but goes to handleVod instead of
     * handlePermission.
     */
    public void sendAction(PermissionInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleVod(activityCallJsInfo, aCallBack);
    }

    public void checkStatus(BaseInfo activityCallJsInfo, JsCallback aCallBack) {
        handler.handleBaseInfoH(activityCallJsInfo, aCallBack);
    }

    public void cancelAll( JsCallback aCallBack) {
        handler.handleEmptyL(aCallBack);
    }

    /**
     * One of three methods, along with sendEvent and shareContent, that also pass an
     * ActivitySDK.OnJsActionListener to the handler next to the callback.
     */
    public void requestAction(BaseInfo activityCallJsInfo, JsCallback aCallBack,ActivitySDK.OnJsActionListener onJsActionListener) {
        handler.requestAction(activityCallJsInfo, aCallBack,onJsActionListener);
    }


    public void shareContent(ShareInfo activityCallJsInfo, JsCallback aCallBack,ActivitySDK.OnJsActionListener listener) {
        handler.shareContent(activityCallJsInfo,aCallBack,listener);
    }

    /**
     * Each handleModel method takes one typed params model and calls the handler method named for
     * it. Adding a model therefore needs a method here and a matching one on JsApi.
     */
    public void handleModelA(ActIdStatusInfo info, JsCallback aCallBack) {
        handler.handleActIdStatus(info,aCallBack);
    }

    public void handleModelB(CloudFileUploadInfo info, JsCallback aCallBack) {
        handler.handleCloudFileUpload(info,aCallBack);
    }

    public void handleModelBb(ImageSaveInfo info, JsCallback aCallBack) {
        handler.handleImageSave(info,aCallBack);
    }

    public void handleModelC(CreatePlayerParams info, JsCallback aCallBack) {
        handler.handleCreatePlayer(info, aCallBack);
    }

    public void handleModelCc(AjaxCacheInfo info, JsCallback aCallBack) {
        handler.handleAjaxCache(info,aCallBack);
    }

    public void handleModelD(PlayerCommand info, JsCallback aCallBack) {
        handler.handlePlayerCommand(info,aCallBack);
    }

    public void handleModelDd(AlbumPickerInfo info, JsCallback aCallBack) {
        handler.handleAlbumPicker(info,aCallBack);
    }

    public void handleModelE(ImageInfo info, JsCallback aCallBack) {
        handler.handleImageInfo(info,aCallBack);
    }

    public void handleModelF(FileInfo info, JsCallback aCallBack) {
        handler.handleFileInfo(info,aCallBack);
    }

    /**
     * The only handleModel method that also forwards a View to the handler.
     */
    public void handleModelFf(CacheInfo info,JsCallback aCallBack,View view) {
        handler.handleCacheInfo(info,aCallBack,view);
    }

    public void handleModelG(ScreenRotateInfo info, JsCallback aCallBack) { handler.handleScreenRotate(info,aCallBack); }

    public void handleModelGg(ChatPageLeftPicParams info, JsCallback aCallBack) {
        handler.handleChatPageLeftPic(info,aCallBack);
    }

    public void handleModelH(PlayerSettingsParams playerSettingsParams, JsCallback jsCallback) {
        handler.handleEmptyJ(jsCallback);
    }

    public void handleModelHh(AudioPlayInfo info, JsCallback aCallBack) {
        handler.handleAudioPlay(info,aCallBack);
    }

    public void handleModelI(CustomerServicePage info, JsCallback aCallBack) {
        handler.handleCustomerServicePage(info,aCallBack);
    }

    public void handleModelJ(DeeplinkInfo info, JsCallback aCallBack) {
        handler.handleDeeplink(info,aCallBack);
    }

    public void handleModelK(NativeFileEditInfo info, JsCallback aCallBack) {
        handler.handleNativeFileEdit(info,aCallBack);
    }

    public void handleModelL(GmeRecordingInfo info, JsCallback aCallBack) {
        handler.handleGmeRecording(info,aCallBack);
    }

    public void handleModelN(DeviceInfo2 info, JsCallback aCallBack) {
        handler.handleDeviceInfo(info,aCallBack);
    }

    public void handleModelQ(AccountInfo2 info, JsCallback aCallBack) {
        handler.handleAccountInfo(info,aCallBack);
    }

    public void handleModelV(LiveSettingsParams info, JsCallback aCallBack) {
        handler.handleLiveSettings(info,aCallBack);
    }

    /**
     * Takes a BaseWebViewBridge.BridgePageListener in place of a JsCallback, as handleModelX does,
     * so no JS callback is involved in these two calls.
     */
    public void handleModelW(RenderCompleteInfo info, BaseWebViewBridge.BridgePageListener listener) {
        handler.handleRenderComplete(info,listener);
    }

    public void handleModelX(RenderTimeoutInfo info, BaseWebViewBridge.BridgePageListener listener) {
        handler.handleRenderTimeout(info,listener);
    }

    public void handleModelY(PermissionInfo permissionInfo, JsCallback jsCallback) {
        handler.handlePermission(permissionInfo,jsCallback);
    }

    public void pickImages(ImagePickerBean activityCallJsInfo, JsCallback aCallBack) {
        handler.pickImage(activityCallJsInfo,aCallBack);
    }
    public void handleEmpty(JsCallback aCallBack) {
        handler.handleEmpty(aCallBack);
    }

    /**
     * The view and string key go straight through; the next method adds two string params the same
     * way, and any lookup by key is left to the handler.
     */
    public void handleViewCallback(JsCallback aCallBack, View view, String key) {
        handler.handleViewCallback(aCallBack, view, key);
    }

    public void handleViewCallbackWithParams(JsCallback aCallBack, View view, String key, String firstParam, String secondParam) {
        handler.handleViewCallbackWithParams(aCallBack, view, key, firstParam, secondParam);
    }

    @SuppressLint("StaticFieldLeak")
    public void invokeRequest(String method, AjaxInfo ajaxInfo, Map<String, String> headers,String entity,String urlParams, JsCallback jsCallback) {
        handler.invokeRequest(appContext,method,ajaxInfo,headers,entity,urlParams,jsCallback);
    }

    /**
     * Returns the handler's answer unchanged, so a caller can test a method name before
     * dispatching to it.
     */
    public boolean hasAction(String methodName) {
        return handler.hasAction(methodName);
    }

    /**
     * fetchData, syncData, loadConfig and reportStatus each send only the callback, each to a
     * different lettered handleEmpty variant.
     */
    public void fetchData(JsCallback callback) {
        handler.handleEmptyH(callback);
    }

    public void syncData(JsCallback callback) {
        handler.handleEmptyJ(callback);
    }

    public void loadConfig(JsCallback callback) {
        handler.handleEmptyF(callback);
    }

    public void reportStatus(JsCallback callback) {
        handler.handleEmptyG(callback);
    }
}
