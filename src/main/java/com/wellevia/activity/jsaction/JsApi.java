/*
 * Extends JsBaseApi with the full set of bridge handlers the page can reach. These include the
 * lifecycle calls init and release, and typed handlers that each take a parsed request object and
 * a JsCallback for the reply. Several lettered variants take a generic BaseInfo or only a
 * callback, and onActivityResult receives Android activity results. BaseJsImpl implements only
 * handleEmpty and handleEmptyL from this interface, so any concrete subclass of it must provide
 * the rest.
 */
package com.wellevia.activity.jsaction;

import android.content.Intent;

import com.wellevia.activity.models.AccountInfo2;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.AjaxCacheInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CloudFileUploadInfo;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.DeviceInfo2;
import com.wellevia.activity.models.FileInfo;
import com.wellevia.activity.models.GmeRecordingInfo;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.models.ImageSaveInfo;
import com.wellevia.activity.models.LiveSettingsParams;
import com.wellevia.activity.models.NativeFileEditInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

public interface JsApi extends JsBaseApi {

    /**
     * Takes no callback, unlike the lettered releaseB below.
     */
    void init();

    void release();

    /**
     * Takes the generic BaseInfo rather than a typed request, like the lettered handleBaseInfo
     * variants further down.
     */
    void handleBaseInfo(BaseInfo baseInfo, JsCallback callback);

    void handleA(ActIdStatusInfo baseInfo, JsCallback callback);

    void handlePay(CloudFileUploadInfo baseInfo, JsCallback callback);

    void handleImageSave(ImageSaveInfo baseInfo, JsCallback callback);

    void handleLogin(CreatePlayerParams baseInfo, JsCallback callback);

    void handleMedia(AjaxCacheInfo baseInfo, JsCallback callback);

    void handleVideo(PlayerCommand baseInfo, JsCallback callback);

    void handleDownload(AlbumPickerInfo baseInfo, JsCallback callback);

    void handleImage(ImageInfo baseInfo, JsCallback callback);

    void handleFile(FileInfo baseInfo, JsCallback callback);

    void handleShareImage(ScreenRotateInfo baseInfo, JsCallback callback);

    void handleContact(ChatPageLeftPicParams baseInfo, JsCallback callback);

    void handleScreen(AudioPlayInfo baseInfo, JsCallback callback);

    void handlePlayer(CustomerServicePage baseInfo, JsCallback callback);

    void handleNotify(DeeplinkInfo baseInfo, JsCallback callback);

    void handleStorage(NativeFileEditInfo baseInfo, JsCallback callback);

    void handleSetting(GmeRecordingInfo baseInfo, JsCallback callback);

    void handleDevice(DeviceInfo2 baseInfo, JsCallback callback);

    void handleAccount(AccountInfo2 baseInfo, JsCallback callback);

    void handleResource(LiveSettingsParams baseInfo, JsCallback callback);


    void handleVod(PermissionInfo baseInfo, JsCallback callback);

    /**
     * Takes an ImagePickerBean from the moment package rather than a class from models.
     */
    void pickImage(ImagePickerBean baseParams, JsCallback callback);

    /**
     * BaseJsImpl answers this with a fixed success holding canPlay as the string "true".
     */
    void handleEmpty(JsCallback callback);


    void handleBaseInfoB(BaseInfo baseInfo, JsCallback callback);

    void handleVideoB(PlayerCommand baseInfo, JsCallback callback);

    void handleSettingB(GmeRecordingInfo baseInfo, JsCallback callback);

    void handleVodB(PermissionInfo baseInfo, JsCallback callback);

    /**
     * The only release variant that takes a callback, so it can reply to the page.
     */
    void releaseB(JsCallback callback);


    void handleBaseInfoC(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyC(JsCallback callback);

    void handleBaseInfoD(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyD(JsCallback callback);

    void handleBaseInfoE(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyE(JsCallback callback);

    void handleBaseInfoF(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyF(JsCallback callback);

    void handleBaseInfoG(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyG(JsCallback callback);

    void handleBaseInfoH(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyH(JsCallback callback);

    void handleBaseInfoI(BaseInfo baseInfo, JsCallback callback);

    void handleEmptyI(JsCallback callback);

    void handleEmptyJ(JsCallback callback);

    void handleEmptyK(JsCallback callback);

    /**
     * Receives the request code, result code and data Intent of an Android activity result rather
     * than a bridge request.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BaseJsImpl replies to this with canPlay as a JSON boolean.
     */
    void handleEmptyL(JsCallback callback);
    void handleEmptyM(JsCallback callback);
}
