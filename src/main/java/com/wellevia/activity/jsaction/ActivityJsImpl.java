package com.wellevia.activity.jsaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.IActivity;
import com.wellevia.activity.audio.AudioRecord4Web;
import com.wellevia.activity.cache.CacheFileManager;
import com.wellevia.activity.dialog.PermissionHelper;
import com.wellevia.activity.emotion.EmotionManager;
import com.wellevia.activity.manager.ActIdManager;
import com.wellevia.activity.manager.AppConfigManager;
import com.wellevia.activity.manager.ErrorCodeManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ResourceHelper;
import com.wellevia.activity.manager.ScaleManager;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.media.upload.UploadException;
import com.wellevia.activity.models.AccountInfo2;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.AjaxCacheInfo;
import com.wellevia.activity.models.AjaxRequestInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CloudFileUploadInfo;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.FileInfo;
import com.wellevia.activity.models.GmeRecordingInfo;
import com.wellevia.activity.models.HeaderInfoProvider;
import com.wellevia.activity.models.ImageListPreviewInfo;
import com.wellevia.activity.models.ImageSaveInfo;
import com.wellevia.activity.models.LiveSettingsParams;
import com.wellevia.activity.models.NativeFileEditInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.models.VodPlayParams;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.moment.login.LoginDataProvider;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.net.ResponseCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.panel.view.panel.EmotionDialogFragment;
import com.wellevia.activity.panel.view.panel.EmotionPresenter;
import com.wellevia.activity.panel.view.panel.api.EmotionPanelApi;
import com.wellevia.activity.panel.view.panel.api.EmotionPanelApiImpl;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.thread.ThreadPoolHelper;
import com.wellevia.activity.utils.AndroidQUtils;
import com.wellevia.activity.utils.EmptyHandler;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.GsonUtils2;
import com.wellevia.activity.utils.JsInfoHandler;
import com.wellevia.activity.utils.JsResponseHelper;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.MediaActionHelper;
import com.wellevia.activity.utils.NetworkUtils;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ShareHelper;
import com.wellevia.activity.utils.SignUtils;
import com.wellevia.activity.utils.UriUtils;
import com.wellevia.activity.utils.WebViewReporter;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.ActivityLauncher;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityJsImpl extends BaseJsImpl {

    /**
     * Settings of the image request now in progress: URL, file key, sign key, params and size
     * limits. startImageUpload and uploadImage set it; uploadFile, createTempPicture and
     * uploadPickedImg read it; uploadResult resets it to null. When it is null, compression falls
     * back to -1 for width, height and quality.
     */
    private AjaxRequestInfo uploadInfo;
    /**
     * Content URI that image compression reads from. chooseCamera sets it to the new MediaStore
     * row before launching the camera. onActivityResult replaces it with the returned data URI
     * whenever the result carries one, so after a file pick it points at the chosen item.
     */
    private Uri cameraUri;
    /**
     * Static, so one value is shared by every instance of this class. When a result path comes
     * back empty it is used as the path instead, and deleteTempImageFile deletes the file it names
     * whenever it is non-empty.
     */
    private static String cameraPhotoPath;
    /**
     * Reply target of the imgPicker flow (request code 10000). createPictureInBackground reads it
     * only when the result is posted, and nothing here clears it, so the latest imgPicker caller
     * gets the next camera or file result.
     */
    private JsCallback pendingCallback;
    /**
     * Reply target of the uploadImg flow (request code 10001). uploadFile reports no-network and
     * bad-input errors through it, and uploadResult nulls it after replying, so one upload
     * produces one result.
     */
    private JsCallback uploadCallback;

    /**
     * Host of the web page. It is not final because release sets it to null; after that
     * isActivityValid returns false and nearly every entry point does nothing.
     */
    ActivityHost container;

    /**
     * Passes the current activity, the raw info and the host to MediaActionHelper. jsCallback is
     * not passed on, so this method itself sends no reply, and an invalid activity is skipped
     * silently.
     */
    @Override
    public void sharePageComplete(BaseInfo baseInfo, final JsCallback jsCallback) {
        Logger.d("sharePageComplete.");
        if (isActivityValid()) {
            MediaActionHelper.sharePageComplete(container.getCurrentActivity(), baseInfo, container);
        }
        Logger.d("sharePageComplete end.");
    }

    @Override
    public void sendEmojiItem(BaseInfo emojiItemInfo, JsCallback jsCallback) {

        // When the activity is invalid the call returns with no reply, so the page's callback
        // never fires in that case.
        if (!isActivityValid()) {
            return;
        }

        JsInfoHandler.sendEmojiItem(emojiItemInfo, jsCallback);

    }

    /**
     * Checks only that container is non-null, not isActivityValid, so the pause still goes through
     * while the activity is finishing. No reply is sent.
     */
    @Override
    public void pauseVodPlayer(BaseInfo videoCtrlInfo, JsCallback jsCallback) {
        if (container != null) {
            VodPlayerManager.getInstance().pause(container);
        }
    }

    @Override
    public void sendEmotion(BaseInfo baseEmotionInfo, JsCallback jsCallback) {
        // Like the other thin delegates, an invalid activity ends the call without invoking
        // jsCallback.
        if (!isActivityValid()) {
            return;
        }
        JsInfoHandler.sendEmotion(baseEmotionInfo, jsCallback);
    }

    /**
     * Inserts an empty image row into MediaStore and returns its content URI for the camera to
     * write into. The display name is "JPEG_" plus the current millis plus ".jpg". The volume
     * depends on storage state: mounted external storage gives EXTERNAL_CONTENT_URI, any other
     * state gives INTERNAL_CONTENT_URI.
     */
    private Uri createImageUri(Context context) {
        String status = Environment.getExternalStorageState();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,
                "JPEG_" + System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    contentValues);
        }
    }

    @Override
    public void getLoginData(JsCallback callback) {
        // Falls back to the application context from AppConfigManager when no valid activity
        // exists, so login data can still be read. The reply, however, goes through
        // sendCallbackString and runOnUiThread, which drop it when the activity is invalid.
        Context context = isActivityValid() ? container.getCurrentActivity().getApplicationContext() : AppConfigManager.getInstance().getContext();
        String loginData = LoginDataProvider.getInstance().getLoginData(context);
        sendCallbackString(callback, GsonUtils2.toJson(JsActionResult.createGetLoginDataResult(loginData)));
    }

    @Override
    public void innerOpenWebView(BaseInfo baseInfo, JsCallback jsCallback) {
        Logger.d("innerOpenWebView ActivityJsImpl this = " + this);
        // A missing info or JSON body returns silently; no reply is sent on any path of this
        // method.
        if (!isActivityValid()
                || baseInfo == null
                || baseInfo.getJsonObject() == null) {
            return;
        }
        JSONObject data = baseInfo.getJsonObject().optJSONObject("data");
        // The URL comes from the data object of the raw JSON. An empty URL is ignored, and a
        // non-empty one opens a new SDK web view on top of the current activity.
        String url = data.optString("url");
        Logger.d("innerOpenWebView url = " + url);
        if (!TextUtils.isEmpty(url)) {
            ActivitySDK.getInstance().showWebViewWithUrl(container.getCurrentActivity(), url);
        }
    }

    /**
     * Saves an image from data.url to device storage. It asks for write-storage permission,
     * downloads on a worker thread, then writes the bitmap through AndroidQUtils. A successful
     * save replies code 0; a download error or failed save replies -7. An invalid activity, no
     * granted permission, an empty URL or a null bitmap ends the call without a reply.
     */
    @Override
    public void savePhoto(final BaseInfo baseInfo, final JsCallback jsCallback) {
        Logger.d("savePhoto start.");
        if (!isActivityValid()) {
            Logger.d("isActivityValid savePhoto fail.");
            return;
        }

        PermissionManager pm = PermissionManager.getInstance();
        pm.requestWriteStoragePermission(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                // Rechecked inside the callback because the page may have closed while the
                // permission dialog was up. Any non-empty granted list counts as permission given.
                if (!isActivityValid()
                        || baseInfo == null
                        || permissionAllow == null
                        || permissionAllow.size() <= 0
                        || baseInfo.getJsonObject() == null) {
                    return;
                }

                JSONObject data = baseInfo.getJsonObject().optJSONObject("data");
                final String url = data.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Logger.d("savePhoto url = " + url);
                // The download is started from a ThreadExecutor task; HttpRequest.downloadBitmap
                // then reports through onError or onResponse.
                ThreadExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                HttpRequest.downloadBitmap(url, new ResponseCallback<Bitmap>() {
                                    @Override
                                    public void onError(Throwable exception) {
                                        Logger.e("savePhoto onError.");
                                        if (jsCallback != null) {
                                            JsResponseHelper.sendError(-7, "savePhoto failed.", jsCallback);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        if (bitmap != null) {
                                            // Removes the query string from the last "?" and keeps
                                            // the text after the last "/". Example: a URL ending
                                            // in /img/pic.PNG?v=2 gives the suffix pic.PNG.
                                            String name = url;
                                            if (name.contains("?"))
                                                name = name.substring(0, name.lastIndexOf("?"));
                                            String suffix = name.substring(name.lastIndexOf("/") + 1);
                                            // Only a suffix whose lowercase form ends in .png is
                                            // compressed as PNG; everything else, including an
                                            // empty suffix, becomes JPEG.
                                            Bitmap.CompressFormat format = TextUtils.isEmpty(suffix) || !suffix.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                                            // A .png or .jpg suffix is kept and the millis are put
                                            // in front with no separator: pic.PNG becomes
                                            // "<millis>pic.PNG". Any other or empty suffix, such
                                            // as photo.webp, gives "JPEG_<millis>.jpg". The format
                                            // chosen above and this name are worked out apart, so
                                            // a .jpg suffix yields JPEG data under a .jpg name.
                                            String fileName = TextUtils.isEmpty(suffix) || (!suffix.toLowerCase().endsWith(".png") && !suffix.toLowerCase().endsWith(".jpg")) ? "JPEG_" + System.currentTimeMillis() + ".jpg" : System.currentTimeMillis() + suffix;
                                            // The file is made with the folder argument
                                            // "savePhoto", and ensureFile runs before saveBitmap
                                            // writes into it.
                                            File downloadFile = AndroidQUtils.createFile(container.getCurrentActivity(),"savePhoto", fileName);
                                            FileUtils.ensureFile(downloadFile);
                                            boolean compressFlag = AndroidQUtils.saveBitmap(container.getCurrentActivity(), bitmap, format, downloadFile, true);
                                            if (compressFlag) {
                                                final JSONObject object = new JSONObject();
                                                try {
                                                    object.put("code", 0);
                                                    object.put("message", "成功");
                                                } catch (Exception e) {
                                                    Logger.e("json catch :" + e.getMessage());
                                                }
                                                // The success reply is posted to the UI thread,
                                                // while the -7 failure replies are sent through
                                                // JsResponseHelper.sendError straight from the
                                                // callback thread.
                                                runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (jsCallback != null)
                                                                    jsCallback.onCallBack(object.toString());
                                                            }
                                                        }
                                                );
                                            } else if (jsCallback != null) {
                                                JsResponseHelper.sendError(-7, "savePhoto failed.", jsCallback);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Shows the emotion keyboard dialog at once and loads emotion data in the background, feeding
     * the result into the panel through EmotionPanelApi. Each send replies code 0 with result.text
     * set to the typed content, so one dialog can fire the callback several times.
     */
    @Override
    public void showInputDialog(final JsCallback callback) {

        if (!isActivityValid()) {
            return;
        }

        final EmotionDialogFragment keyboardFragment = EmotionDialogFragment.newInstance(EmotionManager.getInstance().getEmotionConfig());
        final EmotionPanelApi panelApi = new EmotionPanelApiImpl(keyboardFragment);

        // The host's cutout adaptation flag is given to the fragment before it is shown.
        keyboardFragment.setAttached(container.isCurrentCutOutAdapt());
        keyboardFragment.show(container.getCurrentActivity().getFragmentManager(), "emotion-keyboard");
        keyboardFragment.setCallback(new EmotionPresenter.EmotionCallback() {
            @Override
            public void onSend(String content) {
                Logger.d("EmotionDemoActivity content=" + content);
                String code = content;
                JSONObject packageObject = new JSONObject();
                JSONObject argobject = new JSONObject();
                try {
                    packageObject.put("code", 0);
                    packageObject.put("message", "成功");
                    argobject.put("text", code);
                    packageObject.put("result", argobject);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                callback.onCallBack(packageObject.toString());
            }
        });


        // Load results are posted to the UI thread before touching the panel; if the activity has
        // become invalid in the meantime, runOnUiThread drops them and the panel is never told.
        EmotionManager.getInstance().loadEmotions(new EmotionManager.EmotionListener() {
            @Override
            public void onSuccess(final EmotionItem emotionItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + emotionItem);
                        panelApi.onEmotionLoaded(emotionItem);
                    }
                });
            }

            @Override
            public void onFail(final EmotionItem emotionItem, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + emotionItem + ", msg = " + msg);
                        panelApi.onEmotionLoadFailed(emotionItem, msg);
                    }
                });
            }
        });
    }

    @Override
    public void handleEmptyCallback(JsCallback callback) {
        // Runs with no activity check, unlike the delegates around it.
        EmptyHandler.handleCallback(callback);

    }

    @Override
    public void updateContainer(JsCallback callback) {

        // An invalid activity ends the call with no reply; otherwise JsInfoHandler gets the host
        // and the callback.
        if (!isActivityValid()) {
            return;
        }

        JsInfoHandler.updateContainer(container, callback);

    }

    /**
     * Resolves a string resource by its key name for dialog labels and result messages. Any
     * exception, including the one a released container causes, is logged and yields an empty
     * string, so labels may come out blank rather than failing.
     */
    private String getLocalizedString(String key) {
        String temp = "";
        try {
            temp = ResourceHelper.getString(container.getCurrentActivity().getApplicationContext(), key);
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
        return temp;
    }

    @Override
    public void requestData(JsCallback callback) {

        // Returns silently when the activity is invalid; the data reply comes from JsInfoHandler.
        if (!isActivityValid()) {
            return;
        }

        JsInfoHandler.requestData(callback);

    }

    @Override
    public void requestContainerData(JsCallback callback) {

        // Same guard as requestData, but the host itself is also passed on to JsInfoHandler.
        if (!isActivityValid()) {
            return;
        }

        JsInfoHandler.requestContainerData(container, callback);

    }

    /**
     * Closes the live player whatever the activity state. When a callback is given it replies "{}"
     * at once on the calling thread, without posting to the UI thread.
     */
    @Override
    public void closeLivePlayer(JsCallback callback) {
        // 关闭直播播放器
        ActivityLiveManager.getInstance().closePlayer();
        if (callback != null) {
            callback.onCallBack("{}");
        }
    }

    @Override
    public void stopRecord(GmeRecordingInfo recordingInfo, JsCallback jsCallback) {
        // Stops the shared AudioRecord4Web recorder, which replies through jsCallback; an invalid
        // activity returns silently.
        if (!isActivityValid()) {
            return;
        }
        AudioRecord4Web.getInstance().stopRecord(jsCallback);
    }

    /**
     * Maps the type string to a numeric code for checkPermissionStatus and replies with that
     * status as "code". The four string checks are exclusive, so at most one status call runs. An
     * unknown or null type leaves result at -1. Example: type readExternalStorage checks code 102
     * and replies whatever the SDK returns.
     */
    @Override
    public void queryPermission(PermissionInfo queryPermissionEvent, JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }

        if (queryPermissionEvent == null) {
            return;
        }

        final Activity activity = container.getCurrentActivity();
        // A null or finishing activity ends the call with no reply, like the null-event check
        // above it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        int result = -1;
        IActivity sdkInstance = ActivitySDK.getInstance();
        // 检测摄像头权限状态
        boolean isCameraPermission = TextUtils.equals(
                "camera",
                queryPermissionEvent.type);
        if (isCameraPermission) {
            result = sdkInstance.checkPermissionStatus(activity, 11);
        }
        // 检测麦克风权限状态
        boolean isAudioPermission = TextUtils.equals(
                "recordAudio",
                queryPermissionEvent.type);
        if (isAudioPermission) {
            result = sdkInstance.checkPermissionStatus(activity, 10);
        }
        // 检测外部存储写权限状态
        boolean isWriteExternalStorage = TextUtils.equals(
                "writeExternalStorage",
                queryPermissionEvent.type);
        if (isWriteExternalStorage) {
            result = sdkInstance.checkPermissionStatus(activity, 101);
        }
        // 检测外部存储读权限状态
        boolean isReadExternalStorage = TextUtils.equals(
                "readExternalStorage",
                queryPermissionEvent.type);
        if (isReadExternalStorage) {
            result = sdkInstance.checkPermissionStatus(activity, 102);
        }

        try {
            jsonObject.put("code", result);
            jsonObject.put("message", "queryPermission done.");
        } catch (Exception e) {
            Logger.e("onPermissionResult catch :" + e.getMessage());
        }
        // The reply is sent at once on the calling thread rather than posted to the UI thread.
        if (jsCallback != null) {
            jsCallback.onCallBack(jsonObject.toString());
        }

    }

    /**
     * Fills any empty text on the caller's PermissionInfo (permission name, tip, setting tip,
     * retry tip) from string resources for its type. It then maps the type to Android permission
     * names and asks PermissionUtil for them. The passed object is changed in place. An unknown
     * type leaves permission empty, and the method returns without a reply.
     */
    @Override
    public void requestPermission(final PermissionInfo permissionInfo, final JsCallback jsCallback) {
        if (!isActivityValid() || permissionInfo == null) {
            return;
        }

        final Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String permission = "";
        String secondPermission = "";
        if (TextUtils.equals("camera", permissionInfo.type)) {
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                permissionInfo.permissionName = ResourceHelper.getString(activity, ResourceHelper.PERMISSION_NAME_CAMERA);
            }
            if (TextUtils.isEmpty(permissionInfo.tip)) {
                permissionInfo.tip = ResourceHelper.getString(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.settingTip)) {
                permissionInfo.settingTip = ResourceHelper.getString(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.retryTip)) {
                permissionInfo.retryTip = ResourceHelper.getString(activity, "wp_act_tip_retry_permission");
            }
            permission = "android.permission.CAMERA";
        } else if (TextUtils.equals("readExternalStorage", permissionInfo.type)) {
            // Android 13 及以上且目标版本不低于 33 时使用媒体读取权限
            boolean isAndroid13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
            // On API 33 or later, with the app also targeting 33 or later, two media permissions
            // are asked for instead of the single legacy storage permission.
            if (isAndroid13) {
                permission = "android.permission.READ_MEDIA_IMAGES";
                secondPermission = "android.permission.READ_MEDIA_VIDEO";
            } else {
                permission = "android.permission.READ_EXTERNAL_STORAGE";
            }
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                // The second label is set only when the SDK config turns Android 13 names on.
                // Otherwise secondPermissionName stays empty, and the map below asks only for
                // READ_MEDIA_IMAGES even though secondPermission is set.
                if (isAndroid13 && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    permissionInfo.permissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_READ_MEDIA_IMAGES);
                    permissionInfo.secondPermissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_READ_MEDIA_VIDEO);
                } else {
                    permissionInfo.permissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_READ_STORAGE);
                }
            }
            if (TextUtils.isEmpty(permissionInfo.tip)) {
                permissionInfo.tip = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.settingTip)) {
                permissionInfo.settingTip = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.retryTip)) {
                permissionInfo.retryTip = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("recordAudio", permissionInfo.type)) {
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                permissionInfo.permissionName = ResourceHelper.getString(activity, ResourceHelper.PERMISSION_NAME_RECORD_AUDIO);
            }
            if (TextUtils.isEmpty(permissionInfo.tip)) {
                permissionInfo.tip = ResourceHelper.getString(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.settingTip)) {
                permissionInfo.settingTip = ResourceHelper.getString(activity, "wp_act_tip_mic_permission");
            }
            permission = "android.permission.RECORD_AUDIO";
            if (TextUtils.isEmpty(permissionInfo.retryTip)) {
                permissionInfo.retryTip = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("writeExternalStorage", permissionInfo.type)) {
            // Under the same API 33 and target 33 test, writeExternalStorage asks for the same
            // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO pair as readExternalStorage; only older
            // setups ask for WRITE_EXTERNAL_STORAGE.
            boolean isAndroid13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
            if (isAndroid13) {
                permission = "android.permission.READ_MEDIA_IMAGES";
                secondPermission = "android.permission.READ_MEDIA_VIDEO";
            } else {
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            }
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                if (isAndroid13 && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    permissionInfo.permissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_READ_MEDIA_IMAGES);
                    permissionInfo.secondPermissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_READ_MEDIA_VIDEO);
                } else {
                    permissionInfo.permissionName = ResourceUtils.getString(activity, ResourceHelper.PERMISSION_NAME_WRITE_STORAGE);
                }
            }
            if (TextUtils.isEmpty(permissionInfo.tip)) {
                permissionInfo.tip = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.settingTip)) {
                permissionInfo.settingTip = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.retryTip)) {
                permissionInfo.retryTip = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        }

        Logger.d("PERMISSION = " + permission);
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the primary permission comes first. The second
        // entry is added only when both its permission string and its label are non-empty.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(permission, permissionInfo.permissionName);
        if (!TextUtils.isEmpty(secondPermission) && !TextUtils.isEmpty(permissionInfo.secondPermissionName)) {
            permissionMap.put(secondPermission, permissionInfo.secondPermissionName);
        }
        // The three dialog texts are passed in the order tip, settingTip, retryTip, together with
        // the permission-to-label map.
        PermissionUtil.requestPermission(activity, true,
                new String[]{permissionInfo.tip, permissionInfo.settingTip, permissionInfo.retryTip}, permissionMap,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                        Logger.d("requestPermission onPermissionResult.");
                        JSONObject object = new JSONObject();
                        // Any granted permission counts as success. With the two media
                        // permissions, granting images alone still replies code 0; -7 is sent only
                        // when nothing was granted.
                        if (permissionAllow != null && permissionAllow.size() > 0) {
                            try {
                                object.put("code", 0);
                                object.put("message", "成功");
                            } catch (Exception e) {
                                Logger.e("onPermissionResult list catch :" + e.getMessage());
                            }
                        } else {
                            try {
                                object.put("code", -7);
                                object.put("message", "失败");
                            } catch (Exception e) {
                                Logger.e("onPermissionResult catch :" + e.getMessage());
                            }
                        }
                        if (jsCallback != null) {
                            jsCallback.onCallBack(object.toString());
                        }
                    }
                });
    }

    @Override
    public void getScalePercent(JsCallback jsCallback) {
        final JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object2 = new JSONObject();
            // 写死返回1倍
            object2.put("scalePercent", 100);
            // The reply is built synchronously, but sendCallbackString posts it and drops it when
            // the activity is invalid.
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", object2);
        } catch (JSONException e) {
            // ignore
        }
        sendCallbackString(jsCallback, jsonObject.toString());

    }

    /**
     * Posts the reply to the UI thread through runOnUiThread, so it is lost when the activity is
     * invalid. jsCallback is invoked with no null check, so callers must pass a non-null one.
     */
    private void sendCallbackString(final JsCallback jsCallback, final String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallback.onCallBack(jsonString);
            }
        });
    }

    /**
     * Sends a file as a multipart POST to uploadInfo's URL, signing the params when a key is
     * configured, and reports through uploadResult. It needs uploadInfo and uploadCallback already
     * set by uploadImage. Checks run in order: activity validity (silent return), network (-3),
     * then path, uploadInfo, URL and file key (-2 if any fails).
     */
    private void uploadFile(final File file) {
        if (!isActivityValid()) {
            return;
        }

        String path = file == null ? "" : file.getAbsolutePath();
        Logger.v("path = " + path);

        if (!NetworkUtils.isNetworkAvailable(container.getCurrentActivity())) {
            if (uploadCallback != null) {
                sendCallbackString(uploadCallback, ErrorCodeManager.getInstance().getErrorJson(-3));
            }
            return;
        }
        // A null file gives an empty path here, which then falls back to cameraPhotoPath.
        if (TextUtils.isEmpty(path)) {
            path = cameraPhotoPath;
        }
        Logger.d("path = " + path);
        if (!TextUtils.isEmpty(path) //文件路径不为空
                && uploadInfo != null  //信息点不为空
                && NetworkUtils.isValidUrl(uploadInfo.getUrl()) //url合法
                && !TextUtils.isEmpty(uploadInfo.getFileKey())) { //参数不为空
            Logger.v("uploadImg begin requestImageNet path = " + path);
            final Map<String, String> map = JsonUtils.toStringMap(uploadInfo.getParams());
            String signature = "";
            // The signing key is looked up in the config's signature map under uploadInfo's sign
            // key. A missing config or entry leaves it empty, and the request then goes out
            // unsigned.
            if (container.getConfig() != null) {
                signature = container.getConfig().mSignatureInfo.get(uploadInfo.getSignKey());
            }

            Logger.d("key is empty = " + TextUtils.isEmpty(signature));
            // appId is added only when the params lack it, and t is set to the current millis.
            // Both happen before SignUtils.sign, so they are covered by the signature, which then
            // replaces the key in the signature variable.
            if (!TextUtils.isEmpty(signature)) {
                if (!map.containsKey("appId")) {
                    map.put("appId", uploadInfo.getAppId());
                }
                map.put("t", String.valueOf(System.currentTimeMillis()));
                signature = SignUtils.sign(map, signature);
            }

            HttpRequest httpRequest = new HttpRequest(uploadInfo.getUrl(), HttpRequest.HttpMethod.POST);
            // 签名参数
            if (!TextUtils.isEmpty(signature) && null != map) {
                // Params are added only when a signature exists. An unsigned upload therefore
                // carries only the file and headers, not uploadInfo's params.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    httpRequest.addParam(entry.getKey(), entry.getValue());
                }
                httpRequest.addParam("sign", signature);
            }

            // The file is attached under the file key, which the check above requires to be
            // non-empty.
            httpRequest.addFile(uploadInfo.getFileKey(), path);

            // 配置的请求头
            if (null != container.getConfig() &&
                    null != container.getConfig().mHeaderInfo &&
                    container.getConfig().mHeaderInfo.size() > 0)
                for (Map.Entry<String, String> entry : container.getConfig().mHeaderInfo.entrySet()) {
                    // Every configured header is copied onto the request when the config has a
                    // non-empty header map.
                    httpRequest.addHeader(
                            entry.getKey(),
                            entry.getValue());

                }

            // Only the exact string "1" adds X-Client-Data. Its value is built by
            // HeaderInfoProvider from the app context and the config's channel and media ids,
            // which stay null when there is no config.
            if ("1".equals(uploadInfo.getClientDataFlag())) {
                String channelId = null;
                String mediaId = null;
                if (container.getConfig() != null) {
                    channelId = container.getConfig().mChannelId;
                    mediaId = container.getConfig().mMediaId;
                }
                String Header = HeaderInfoProvider.getInstance().buildHeader(container.getCurrentActivity().getApplicationContext(),
                        channelId,
                        mediaId).toString();
                Logger.d("uploadImg Header=" + Header);
                // 客户端信息请求头
                httpRequest.addHeader("X-Client-Data", Header);

            }
            // A network error is reported as -3, the same code as the no-network case; a response
            // body is forwarded to the page unchanged. Both go through uploadResult, which also
            // deletes the file and clears the upload state.
            httpRequest.request(new ResponseCallback<String>() {
                @Override
                public void onError(Throwable exception) {
                    Logger.v("uploadImg onError end uploadImg error! throwable = " + exception.toString());
                    uploadResult(ErrorCodeManager.getInstance().getErrorJson(-3), file);
                }

                @Override
                public void onResponse(String response) {
                    Logger.v("uploadImg onResponse end uploadImg success! path = " + response);
                    uploadResult(response, file);
                }
            });
            return;
        }
        // This -2 reply is sent directly on the calling thread, not through sendCallbackString,
        // and it leaves uploadInfo and uploadCallback set.
        if (uploadCallback != null) {
            uploadCallback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-2));
        }
    }

    /**
     * Drops the runnable when the activity is invalid instead of queuing it, so any reply routed
     * here is lost after release or finish.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isActivityValid()) {
            container.getCurrentActivity().runOnUiThread(runnable);
        }
    }


    /**
     * The shared guard for almost every entry point. It is true only while container is set and
     * its current activity is non-null and not finishing; it logs on each call.
     */
    final boolean isActivityValid() {
        Logger.d("mContainer = " + container);
        if (container == null)
            return false;
        Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing())
            return false;
        Logger.d("isActivityValid");
        return true;
    }

    @Override
    public void uploadNativeFile(CloudFileUploadInfo baseUploadInfo, JsCallback jsCallback) {
        Logger.d("onUploadNativeFile.");
        // An invalid activity, a null info or an empty files list all reply -7. files must be
        // non-null, since its size is read directly.
        if (!isActivityValid()
                || baseUploadInfo == null
                || baseUploadInfo.files.size() <= 0) {
            Logger.d("onUploadNativeFile ERROR_INNER.");
            JsResponseHelper.sendError(-7
                    , "Not meet the criteria", jsCallback);
            return;
        }

        // uploadMode 1 skips the busy check and always goes to JsResponseHelper. Any other mode is
        // refused with -9 and the identifier of the running upload while JsResponseHelper reports
        // one in progress.
        int isOperation = 1;
        // 判断是否有任务正在上传
        if (baseUploadInfo.uploadMode != isOperation && JsResponseHelper.isUploading()) {
            Logger.d("onUploadNativeFile isUploading");
            JSONObject object = new JSONObject();
            JSONObject result = new JSONObject();
            try {
                object.put("code", -9);
                object.put("message", "Current task is uploading.");
                result.put("identifier", JsResponseHelper.getUploadingIdentifier());
                object.put("result", result);
            } catch (Exception e) {
                Logger.e("onUploadNativeFile catch :" + e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.onCallBack(object.toString());
            }
        } else {
            JsResponseHelper.uploadNativeFile(container.getCurrentActivity(), baseUploadInfo, jsCallback);
        }
    }

    @Override
    public void updatePlayer(PlayerCommand playerCommand, JsCallback jsCallback) {
    }

    @Override
    public void submitInfo(BaseInfo baseInfo, JsCallback jsCallback) {

        // Returns silently when the activity is invalid; JsInfoHandler sends any reply.
        if (!isActivityValid()) {
            return;
        }

        JsInfoHandler.submitInfo(baseInfo, jsCallback);

    }

    /**
     * Starts the imgPicker flow by storing the request settings and callback, then showing the
     * chooser with request code 10000. onActivityResult maps that code to
     * createPictureInBackground, whose result goes to pendingCallback. uploadCallback is left
     * unchanged here.
     */
    private void startImageUpload(AjaxRequestInfo info, JsCallback callback) {
        uploadInfo = info;
        pendingCallback = callback;

        showChooseDialog(10000, callback);
    }

    /**
     * Offers camera or files in an AlertDialog. The camera path needs at least two granted
     * permissions, the files path at least one; a denial replies -6 and cancelling the dialog
     * replies -5. The request code passes through to the launched picker and back to
     * onActivityResult, which picks the flow by it.
     */
    private void showChooseDialog(final int requestCode, final JsCallback callback) {

        if (!isActivityValid()) {
            Logger.e("activityDialog is null!!!");
            return;
        }

        // Labels come from getLocalizedString, so a missing resource shows an empty item rather
        // than failing.
        String[] items = new String[]{getLocalizedString("wp_act_tip_open_type_camera"), getLocalizedString("wp_act_tip_open_files")};

        new AlertDialog.Builder(container.getCurrentActivity()).setTitle(getLocalizedString("wp_act_img_select"))
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                PermissionManager pm = PermissionManager.getInstance();
                                if (which == 0) { // 相机
                                    pm.requestCameraPermission(container.getCurrentActivity(), new PermissionHelper.PermissionResultListener() {
                                        @Override
                                        public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                                            // Fewer than two granted entries counts as denied, so
                                            // granting just one of the camera-related permissions
                                            // still replies -6.
                                            if (permissionAllow == null || permissionAllow.size() < 2) {
                                                callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-6));
                                                return;
                                            }
                                            chooseCamera(requestCode);
                                        }

                                    });
                                } else { // 文件
                                    pm.requestReadStoragePermission(container.getCurrentActivity(), new PermissionHelper.PermissionResultListener() {
                                        @Override
                                        public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                                            if (permissionAllow == null || permissionAllow.size() <= 0) {
                                                callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-6));
                                                return;
                                            }
                                            chooseAlbum(requestCode);
                                        }
                                    });
                                }
                            }

                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Logger.d("chooseImg onCancel");
                                if (callback != null) {
                                    callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-5));
                                }
                            }
                        }
                )
                .create().show();
    }

    /**
     * Creates a MediaStore target URI, keeps it in cameraUri for later compression, and launches
     * the capture intent with EXTRA_OUTPUT pointing at it. With a current fragment, the fragment
     * starts the intent and the result reaches that fragment's onActivityResult. Without one,
     * ActivityLauncher hands the result to this object's onActivityResult.
     */
    private void chooseCamera(int requestCode) {
        if (!isActivityValid()) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = createImageUri(container.getCurrentActivity().getApplicationContext());
        Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraUri.toString());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Grants write access on the output URI so the camera app can store the picture there.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Logger.w("takePictureIntent " + takePictureIntent);
        if (container.getCurrentFragment() != null) {
            try {
                // A launch failure such as a missing camera app is only logged; the page gets no
                // reply.
                container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);
            } catch (Exception e) {
                Logger.d("chooseCamera exception = " + e.getMessage());
            }
        } else {
            ActivityLauncher.getInstance().startActivityForResult(container.getCurrentActivity(), takePictureIntent, requestCode, new ActivityLauncher.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    ActivityJsImpl.this.onActivityResult(requestCode, resultCode, data);
                }
            });
        }
    }

    private void chooseAlbum(int requestCode) {
        Logger.w("chooseAlbum requestCode=" + requestCode);
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");


        if (container != null) {
            if (container.getCurrentFragment() != null) {
                try {
                    container.getCurrentFragment().startActivityForResult(contentSelectionIntent, requestCode);
                } catch (Exception e) {
                    Logger.d("chooseAlbum exception = " + e.getMessage());
                }
            } else {
                ActivityLauncher.getInstance().startActivityForResult(container.getCurrentActivity(), contentSelectionIntent, requestCode, new ActivityLauncher.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        ActivityJsImpl.this.onActivityResult(requestCode, resultCode, data);
                    }
                });
            }
        }
    }

    private void uploadImage(final AjaxRequestInfo requestInfo,final JsCallback callback) {
        // Refused with -2 when the URL is invalid or the file key is empty. It is also refused
        // when img is empty and funcname is "uploadImg", so other callers with no img go on to the
        // chooser.
        if (!NetworkUtils.isValidUrl(requestInfo.getUrl())
                || TextUtils.isEmpty(requestInfo.getFileKey())
                || (TextUtils.isEmpty(requestInfo.getImg())
                && "uploadImg".equals(requestInfo.getFuncname()))) {

            callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-2));

        } else {
            if (!isActivityValid()) {
                Logger.e("activity dialog is null, can't create temp picture");
                return;
            }
            // Both fields are stored before any prompt, because uploadFile, uploadPickedImg and
            // uploadResult read them later from other callbacks.
            uploadCallback = callback;
            uploadInfo = requestInfo;
            // With no img, the chooser uses code 10001, which onActivityResult sends to
            // uploadPickedImg. With img set, that local path is compressed and uploaded directly
            // after the read permission is granted.
            if (TextUtils.isEmpty(requestInfo.getImg())) {
                showChooseDialog(10001, callback);
            } else {
                PermissionManager.getInstance().requestReadStoragePermission(container.getCurrentActivity(), new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                        String message;
                        if (permissionAllow != null && permissionAllow.size() > 0) {
                            // parseIntSafe turns absent or non-numeric limits into -1, which are
                            // passed to compressPath as they are.
                            final int maxWidth = parseIntSafe(requestInfo.getMaxWidth());
                            final int maxHeight = parseIntSafe(requestInfo.getMaxHeight());
                            final int quality = parseIntSafe(requestInfo.getQuality());
                            File image = null;
                            try {
                                image = AndroidQUtils.compressPath(container.getCurrentActivity(), requestInfo.getImg(), maxWidth, maxHeight, quality);
                            } catch (Exception ex) {
                                Logger.e(ex.toString());
                                message = ex.toString();
                                // On a compression exception the reply is the raw exception text,
                                // not a JSON object, and uploadCallback stays set.
                                sendCallbackString(callback, message);
                                return;
                            }
                            Logger.d("image = " + (image == null ? "null" : image.getAbsolutePath()));
                            if (image != null) {
                                uploadFile(image);
                                return;
                            }
                            // A null result from compressPath replies the plain text "image is
                            // null"; a denied permission replies the -6 error JSON.
                            message = "image is null";
                        } else {
                            message = ErrorCodeManager.getInstance().getErrorJson(-6);
                        }

                        sendCallbackString(callback, message);
                    }
                });
            }
        }
    }

    @Override
    public void actSDKShare(final ImageSaveInfo imageSaveInfo, final JsCallback callback) {
        Logger.d("actSDKShare.");
        // Only error cases reply here: -7 for an invalid activity or null info, and -2 for an
        // unknown shareType. Successful shares send no callback.
        if (!isActivityValid() || imageSaveInfo == null) {
            Logger.d("actSDKShare ERROR_INNER.");
            JsResponseHelper.sendError(-7
                    , "share inner error.", callback);
            return;
        }
        final Activity currentActivity = container.getCurrentActivity();

        // shareType 1 shares the page link with a title, 2 adds a description to the link share,
        // and 3 downloads imageUrl and shares the saved image.
        if (imageSaveInfo.shareType == 1) {  //如果是通过链接进行分享的
            ShareHelper.shareLink(currentActivity, imageSaveInfo.title, imageSaveInfo.url);

        } else if (imageSaveInfo.shareType == 3) {
            PermissionManager.getInstance().requestWriteStoragePermission(currentActivity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                    // No granted permission or an empty imageUrl ends the share silently, with no
                    // reply.
                    if (container == null || imageSaveInfo == null || permissionAllow == null || permissionAllow.size() <= 0 || TextUtils.isEmpty(imageSaveInfo.imageUrl)) {
                        return;
                    }
                    Logger.d("actSDKShare baseInfo.imageUrl = " + imageSaveInfo.imageUrl);
                    ThreadExecutor.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    HttpRequest.downloadBitmap(imageSaveInfo.imageUrl, new ResponseCallback<Bitmap>() {
                                        @Override
                                        public void onError(Throwable exception) {
                                            // A download error is only logged; the page receives
                                            // nothing.
                                            Logger.e("actSDKShare savePhoto onError.");
                                        }

                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            if (bitmap != null) {
                                                String name = imageSaveInfo.imageUrl;
                                                if (name.contains("?"))
                                                    name = name.substring(0, name.lastIndexOf("?"));
                                                // The suffix is the last path segment after the
                                                // query is removed, as in savePhoto, and PNG is
                                                // chosen only for a lowercase .png ending.
                                                String suffix = name.substring(name.lastIndexOf("/") + 1);
                                                Bitmap.CompressFormat format = TextUtils.isEmpty(suffix) || !suffix.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                                                Logger.d("actSDKShare onResponse name = " + suffix);
                                                // Unlike savePhoto, the name is millis, an
                                                // underscore, then the segment, whatever its
                                                // extension. Example: /banner.webp gives
                                                // "<millis>_banner.webp" holding JPEG data; an empty
                                                // segment gives "<millis>_".
                                                String fileName = System.currentTimeMillis() + "_" + suffix;
                                                File downloadFile = AndroidQUtils.createFile(currentActivity,"savePhoto", fileName);
                                                FileUtils.ensureFile(downloadFile);
                                                Logger.d("actSDKShare onResponse downloadFile = " + downloadFile);
                                                // saveBitmapWithUri returns the stored file's URI
                                                // through a callback, and the share sheet is opened
                                                // from the UI thread with title, URI, page URL and
                                                // description.
                                                AndroidQUtils.saveBitmapWithUri(currentActivity, bitmap, format, downloadFile, true, new AndroidQUtils.UriResultCallback() {
                                                    @Override
                                                    public void onUriResult(final Uri uri) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Logger.d("actSDKShare onResponse uri = " + String.valueOf(uri));
                                                                ShareHelper.shareImage(currentActivity, imageSaveInfo.title, uri, imageSaveInfo.url, imageSaveInfo.description);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                    );
                }
            });
        } else if (imageSaveInfo.shareType == 2) {

            ShareHelper.shareLinkWithExtra(currentActivity, imageSaveInfo.title, imageSaveInfo.url, imageSaveInfo.description);

        } else {
            JsResponseHelper.sendError(-2
                    , "baseInfo.shareType is illegal.", callback);
        }
    }

    @Override
    public void createLivePlayer(CreatePlayerParams params, JsCallback callback) {
        // With a null callback nothing happens at all, not even player creation. Otherwise
        // creation needs a valid activity and non-null params, and anything else goes to
        // createPlayerFailed, possibly with a null container.
        if (callback != null) {
            if (isActivityValid() && params != null) {
                ActivityLiveManager.getInstance().createPlayer(container, params, callback);
            } else {
                ActivityLiveManager.getInstance().createPlayerFailed(container, callback);
            }
        }
    }

    @Override
    public void controlPlayer(PlayerCommand playerCommand, JsCallback jsCallback) {
        // A null command gets no reply. Otherwise the command is handed to the live manager and
        // code 0 with the command's playerId is replied, whatever the command's effect.
        if (playerCommand != null) {
            ActivityLiveManager.getInstance().handlePlayerCommand(playerCommand);
            final JSONObject jsonObject = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", playerCommand.playerId);
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", result);
            } catch (JSONException e) {
                // ignore
            }
            sendCallbackString(jsCallback, jsonObject.toString());
        }
    }

    @Override
    public void playVod(VodPlayParams params, JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // Starts on-demand playback for the host; VodPlayerManager replies through jsCallback, and
        // an invalid activity returns silently.
        VodPlayerManager.getInstance().play(container, params, jsCallback);
    }

    @Override
    public void imgPicker(Context context, AjaxRequestInfo requestInfo, JsCallback callback) {
        Logger.d("imgPicker mContainer = " + container);
        // Starts the request-code-10000 flow; the Context argument is not passed along, since the
        // container's activity is used throughout.
        startImageUpload(requestInfo, callback);
    }

    @Override
    public void uploadImg(Context context, AjaxRequestInfo requestInfo, JsCallback callback) {
        Logger.d("uploadImg mContainer = " + container);
        // Starts the uploadImg flow; validation and the 10001 chooser are in uploadImage.
        uploadImage(requestInfo, callback);
    }

    @Override
    public void ajaxJsonCache(AjaxCacheInfo info, final JsCallback callback) {
        // Invalid activity, null info or an empty URL returns silently without a reply.
        if (!isActivityValid()
                || info == null
                || TextUtils.isEmpty(info.url)) {
            return;
        }

        String path = CacheFileManager.getInstance().getCachePath(info.url);
        Logger.d("ajaxJsonCache localPath = " + path);
        // A cached file for the URL is read and replied as "json". Otherwise the URL is fetched
        // with GET, and this method does not write the response to the cache. An empty body or a
        // network error replies -502.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            JsResponseHelper.sendResult("json", FileUtils.readText(path), callback);
        } else {
            HttpRequest httpRequest = new HttpRequest(info.url, HttpRequest.HttpMethod.GET);
            httpRequest.request(new ResponseCallback<String>() {
                @Override
                public void onError(Throwable exception) {
                    JsResponseHelper.sendError(-502, "get cacheFile and download failed. throwable = " + exception.getMessage(), callback);
                }

                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        JsResponseHelper.sendResult("json", response, callback);
                    } else {
                        JsResponseHelper.sendError(-502, "info.url content is empty.", callback);
                    }
                }
            });
        }
    }

    @Override
    public void syncContainer(JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }

        // Returns silently when the activity is invalid; JsInfoHandler syncs the host state and
        // replies.
        JsInfoHandler.syncContainer(container, jsCallback);

    }

    @Override
    public boolean reportUrl(final String url) {
        // Returns true as soon as the report is queued on the UI thread, not when it finishes. It
        // returns false when the activity is invalid or the host has no browser or WebView.
        if (isActivityValid()
                && container.getBrower() != null
                && container.getBrower().getWebView() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewReporter.report(container, url);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void openCustomerServicePage(CustomerServicePage customerServicePage, JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // Opens the customer service page through JsInfoHandler with the host and the page
        // description.
        JsInfoHandler.openCustomerServicePage(container, customerServicePage, jsCallback);
    }

    @Override
    public void startRecord(GmeRecordingInfo gmeRecordingInfo, JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // gmeRecordingInfo must be non-null, since its recordConfig is read directly; the recorder
        // replies through jsCallback.
        AudioRecord4Web.getInstance().startRecord(container.getCurrentActivity(), gmeRecordingInfo.recordConfig, jsCallback);
    }

    @Override
    public void playAudio(AudioPlayInfo audioPlayInfo, JsCallback jsCallback) {

        if (!isActivityValid()) {
            return;
        }

        // Playback and any reply are left to JsInfoHandler, with the host passed so audio can be
        // tied to it.
        JsInfoHandler.playAudio(container, audioPlayInfo, jsCallback);

    }

    @Override
    public void openDeeplink(DeeplinkInfo deeplinkInfo, JsCallback jsCallback) {
        // deeplinkInfo must be non-null. An empty URL returns silently, and JsResponseHelper opens
        // the link and replies.
        if (!isActivityValid() || TextUtils.isEmpty(deeplinkInfo.url)) {
            return;
        }
        JsResponseHelper.openDeeplink(container.getCurrentActivity(), deeplinkInfo.url, jsCallback);
    }

    @Override
    public void setLiveSettings(LiveSettingsParams params, JsCallback callback) {
        // Replies "{}" without using params; like every sendCallbackString reply, it is dropped
        // when the activity is invalid.
        sendCallbackString(callback, "{}");
    }

    /**
     * Returns -1 for null, empty or non-numeric input, and the exception is logged. Example: "800"
     * gives 800, while "800px" or null gives -1.
     */
    private int parseIntSafe(String valueStr) {
        int valueInt = -1;
        try {
            valueInt = Integer.parseInt(valueStr);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return valueInt;
    }


    /**
     * Maps the page's show type to a MediaPicker filter: 1 gives IMAGE, 2 gives VIDEO, and any
     * other value, such as 0 or 3, gives ALL.
     */
    private MediaType mediaTypeOf(int type) {
        if (type == 1) {
            return MediaType.IMAGE;
        } else if (type == 2) {
            return MediaType.VIDEO;
        }
        return MediaType.ALL;
    }

    /**
     * Asks for album permission, opens MediaPicker with the page's settings, then uploads the
     * selection. Results reach the page through ActivitySDK.nativeToJs, not through callback:
     * "startUploadingFiles" before uploading, then a finish or failure result, or a cancel action
     * when nothing was picked. A null bean or an invalid activity only logs.
     */
    @Override
    public void openImagePicker(final ImagePickerBean bean, final JsCallback callback) {

        if (bean == null) {
            Logger.e("openImagePicker data format error");
            return;
        }

        if (!isActivityValid()) {
            Logger.e("openImagePicker openImagePicker");
            return;
        }
        Logger.v("openImagePicker requestPermission");
        PermissionManager.getInstance().requestAlbumPermission(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                // permissionAllow must be non-null here. When nothing is granted, no picker opens
                // and nothing is sent to the page.
                if (permissionAllow.size() > 0) {
                    // Videos are limited to 300 * 1000 = 300000 ms, that is 300 seconds, and to
                    // 300 * 1024 * 1024 = 314572800 bytes; the L suffix keeps the products in long
                    // arithmetic.
                    bean.toImagePicker()
                            .setMediaType(mediaTypeOf(bean.getShowMediaType()))
                            .setVideoLimitDuration(300 * 1000L)
                            .setVideoLimitSize(300 * 1024 * 1024L)
                            .addSelectorListener(new MediaPicker.OnSelectorListener() {
                                @Override
                                public void onResult(final List<MediasInfo> list) {
                                    // A null or empty list is treated as a cancel and sends the
                                    // cancelUploadingFiles action instead of uploading.
                                    if (list != null && !list.isEmpty()) {
                                        Logger.v("onResult mediasInfoList = " + list.size());

                                        // One callback object serves all three upload paths, so
                                        // its result branches repeat the avatar, video, image-list
                                        // choice made below.
                                        final MediaUploader.UploadCallback uploadCallback = new MediaUploader.UploadCallback() {
                                            @Override
                                            public void onSuccess() {
                                                String finishResult;
                                                try {
                                                    // Avatar mode reports only the first item, and video
                                                    // is decided by the first item; otherwise the whole
                                                    // list is reported as images.
                                                    if (bean.isAvatar()) {
                                                        finishResult = GsonUtils2.toJson(JsActionResult.createAvatarResult(list.get(0)));
                                                    } else if (bean.isVideo(list.get(0))) {
                                                        finishResult = GsonUtils2.toJson(JsActionResult.createVideoResult(list.get(0)));
                                                    } else {
                                                        finishResult = GsonUtils2.toJson(JsActionResult.createImagesResult(list));
                                                    }
                                                    Logger.v("nativeToJs onSuccess resultJson = " + finishResult);
                                                } catch (Exception ex) {
                                                    // An exception while building the success JSON is
                                                    // reported as a failure result with -10001.
                                                    finishResult = GsonUtils2.toJson(JsActionResult.createFailFinishResult(-10001, "upload onSuccess. code exception."));
                                                }

                                                Logger.v("nativeToJs onSuccess resultJson = " + finishResult);
                                                ActivitySDK.getInstance().nativeToJs(finishResult);
                                            }

                                            @Override
                                            public void onFail(int code, String message) {
                                                String finishResult;

                                                try {
                                                    int codeResult;
                                                    String messageResult;

                                                    // For avatar and video, the first item's upload
                                                    // exception supplies code and message.
                                                    if (bean.isAvatar()) {
                                                        codeResult = list.get(0).getMediaResult().getException().getErrorCode();
                                                        messageResult = list.get(0).getMediaResult().getException().getErrorMessage();
                                                    } else if (bean.isVideo(list.get(0))) {
                                                        codeResult = list.get(0).getMediaResult().getException().getErrorCode();
                                                        messageResult = list.get(0).getMediaResult().getException().getErrorMessage();
                                                    } else {
                                                        // 返回第一个失败项的异常
                                                        UploadException exception = new UploadException(-1, "not found exception from uploadResult", null);
                                                        // For image lists, the first item whose result is
                                                        // not successful is reported. If every item reports
                                                        // success, the placeholder -1 exception built above
                                                        // is used.
                                                        for (MediasInfo item : list) {
                                                            if (!item.getMediaResult().isSuccess()) {
                                                                exception = item.getMediaResult().getException();
                                                                break;
                                                            }
                                                        }
                                                        codeResult = exception.getErrorCode();
                                                        messageResult = exception.getErrorMessage();
                                                    }
                                                    finishResult = GsonUtils2.toJson(JsActionResult.createFailFinishResult(codeResult, messageResult));
                                                } catch (Exception ex) {
                                                    // Any exception while reading results, such as a
                                                    // null media result, becomes a failure with -10000.
                                                    finishResult = GsonUtils2.toJson(JsActionResult.createFailFinishResult(-10000, "upload onFail. code exception. "));
                                                }

                                                Logger.v("nativeToJs onFail resultJson = " + finishResult);
                                                ActivitySDK.getInstance().nativeToJs(finishResult);
                                            }
                                        };

                                        // Tells the page that uploading is starting before any
                                        // upload call is made.
                                        ActivitySDK.getInstance().nativeToJsUseJSON("startUploadingFiles", null);
                                        if (bean.isAvatar()) {
                                            MediaUploader.uploadAvatar(container.getCurrentActivity(), list.get(0), uploadCallback);
                                        } else if (bean.isVideo(list.get(0))) {
                                            MediaUploader.uploadVideo(container.getCurrentActivity(), list.get(0), uploadCallback);
                                        } else {
                                            MediaUploader.uploadImages(container.getCurrentActivity(), list, uploadCallback);
                                        }
                                        return;
                                    }

                                    Logger.d("openImagePicker user canceled? because medias is null or empty");
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> result = JsActionResult.cancelUploadingFiles();
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils2.toJson(result));
                                }
                            })
                            .start(container.getCurrentActivity());
                }
            }
        });
    }

    @Override
    public void showAlbumPicker(final AlbumPickerInfo info, final JsCallback callback) {
        Logger.d("showAlbumPicker.");
        // 返回图库是否有授权
        JSONObject jsonObject = new JSONObject();
        // Before any checks, the page is sent an onSupportCropVideo event whose status is "1" or
        // "0" from the album license flag; this happens even when the picker then fails to open.
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("type", "onSupportCropVideo");
            data.put("status", AlbumAPI.getInstance().ismHasLicense() ? "1" : "0");
            jsonObject.put("data", data);
        } catch (JSONException ignored) {
        }
        ActivitySDK.getInstance().nativeToJs(jsonObject.toString());

        // The picker needs a valid activity and a successful AlbumAPI init. Failure only logs, so
        // the caller gets no callback reply.
        if (!isActivityValid() || !AlbumAPI.getInstance().init(container.getCurrentActivity())) {
            Logger.d("showAlbumPicker ERROR_INNER.");
            return;
        }
        PermissionManager pm = PermissionManager.getInstance();
        pm.requestAlbumPermission(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                // A released host, null info or no granted permission ends the flow silently.
                if (container == null || info == null || permissionAllow == null || permissionAllow.size() <= 0) {
                    return;
                }
                Activity activity = container.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Init is called again with the activity current at grant time; its result is not
                // checked this time.
                AlbumAPI.getInstance().init(activity);

                // Millis-based id passed to every media helper and to the cancel action, so the
                // page can match later results to this request.
                final String identifier = String.valueOf(System.currentTimeMillis());
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> action;
                // The selector is set up without GIFs, a camera entry or cropping, and follows
                // landscape when the activity is landscape.
                SelectedAction selectedAction = AlbumManager.doSelected();
                selectedAction.setShowGif(false);
                selectedAction.setShowCamera(false);
                selectedAction.setUseCrop(false);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    selectedAction.useScreenOrientationLandscape();
                }

                Logger.d("showAlbumPicker. baseInfo.mediaType = " + info.mediaType);

                // mediaType 1 picks images, 2 picks videos, 4 uses camera media, and 3 picks a
                // video for editing. Each helper configures the shared SelectedAction before start
                // runs below.
                if (info.mediaType == 1) {
                    MediaActionHelper.pickImage(activity, selectedAction, info, callback, identifier);
                } else if (info.mediaType == 2) {
                    MediaActionHelper.pickVideo(activity, selectedAction, info, callback, identifier);
                } else if (info.mediaType == 4) {
                    MediaActionHelper.pickCameraMedia(activity, selectedAction, info, callback, identifier);
                } else if (info.mediaType == 3) {
                    MediaActionHelper.pickVideoForEdit(activity, selectedAction, info, callback, identifier);
                } else {
                    int type = info.mediaType;
                    // Any other mediaType, such as 0 or 5, sends a cancel action with -502 and
                    // returns before the selector starts.
                    action = JsActionResult.cancelAlbumStartUploading(
                            identifier
                            , type
                            , info.scene
                            , -502
                            , "not support this mediaType.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils2.toJson(action));
                    return;
                }
                selectedAction.start(activity);
            }
        });
    }

    @Override
    public void editNativeFile(NativeFileEditInfo nativeFileEditInfo, JsCallback jsCallback) {
        Logger.d("editNativeFile.");
        // An invalid activity replies -7. nativeFileEditInfo must be non-null, since its filePath
        // is read directly after this guard.
        if (!isActivityValid()) {
            Logger.d("editNativeFile ERROR_INNER.");
            JsResponseHelper.sendError(-7
                    , "Not meet the criteria", jsCallback);
            return;
        }
        final Activity activity = container.getCurrentActivity();
        Logger.d("editNativeFile. baseInfo.filePath = " + nativeFileEditInfo.filePath);

        String errproMsg;
        // The path is checked by JsResponseHelper first. fileType 1 edits an image, 2 a video and
        // 3 a PDF, and any other type replies -2, as does an invalid path.
        if (JsResponseHelper.isValidFilePath(nativeFileEditInfo.filePath)) { // 检测文件路径是否合法
            // 根据fileType类型做相应的调用
            final int type = nativeFileEditInfo.fileType;
            if (type == 1) {
                MediaActionHelper.editImage(activity, nativeFileEditInfo, jsCallback);
            } else if (type == 2) {
                MediaActionHelper.editVideo(activity, nativeFileEditInfo, jsCallback);
            } else if (type == 3) {
                MediaActionHelper.editPdf(activity, nativeFileEditInfo, jsCallback);
            } else {
                errproMsg = "baseInfo.fileType is illegal.  baseInfo.fileType : " + nativeFileEditInfo.fileType;
                JsResponseHelper.sendError(-2, errproMsg, jsCallback);
                return;
            }
        } else {
            errproMsg = "baseInfo.filePath is non-compliant.";
            JsResponseHelper.sendError(-2, errproMsg, jsCallback);
            return;
        }
    }

    @Override
    public void openImageListPreView(ImageListPreviewInfo previewInfo, JsCallback jsCallback) {
        Logger.d("openImageListPreView.");
        // An invalid activity, null info or a null or empty URL list replies -7. When the host
        // refuses because a preview already exists, -9 is replied. Success sends no reply here.
        if (!isActivityValid() || previewInfo == null) {
            Logger.d("openImageListPreView ERROR_INNER.");
            JsResponseHelper.sendError(-7
                    , "openImageListPreView error.", jsCallback);
            return;
        }

        Logger.d("openImageListPreView setPreViewList.");
        if (previewInfo.imageUrls == null || previewInfo.imageUrls.size() <= 0) {
            JsResponseHelper.sendError(-7
                    , "openImageListPreView imageUrls data error.", jsCallback);
        } else {
            if (!container.setPreViewList(previewInfo)) {
                JsResponseHelper.sendError(-9
                        , "ImageListPreView exists.", jsCallback);
            }
        }
    }

    @Override
    public void getEmojiDataInfo(AccountInfo2 accountInfo, JsCallback jsCallback) {
        Logger.d("getEmojiDataInfo.");
        // Loads emoji data for the account. Both outcomes are only logged, and jsCallback is not
        // called on either path.
        EmotionManager.getInstance().loadEmojiDataInfo(accountInfo, new EmotionManager.EmotionListener() {
            @Override
            public void onSuccess(final EmotionItem emotionItem) {
                Logger.d("getEmojiDataInfo. onSuccess zipItemInfo = " + emotionItem);
            }

            @Override
            public void onFail(final EmotionItem emotionItem, final String msg) {
                Logger.d("getEmojiDataInfo. onFail zipItemInfo = " + emotionItem + ", msg = " + msg);
            }
        });
    }

    @Override
    public void handleEmptyInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        // Handles the info with no activity check and sends no reply.
        EmptyHandler.handleInfo(baseInfo);
    }

    @Override
    public void setChatPageLeftPic(ChatPageLeftPicParams chatPageLeftPicParams, JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // Sets the chat page's left picture through JsInfoHandler with the host.
        JsInfoHandler.setChatPageLeftPic(container, chatPageLeftPicParams, jsCallback);
    }

    @Override
    public void removeCloseArea(JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // Removes the host's close area; no reply is sent.
        container.removeCloseArea();
    }

    @Override
    public void attachLivePlayer(JsCallback jsCallback) {
        if (!isActivityValid()) {
            return;
        }
        // Attaches the live player to this host, then replies code 0 with an empty result at once
        // on the calling thread. jsCallback must be non-null.
        ActivityLiveManager.getInstance().attachContainer(container);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", result);
            jsCallback.onCallBack(jsonObject.toString());
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public void queryActIdStatus(final ActIdStatusInfo baseActIdInfo, final JsCallback callback) {

        if (!isActivityValid()) {
            return;
        }

        // Queries the status with the current activity; ActIdManager replies through callback.
        ActIdManager.queryActIdStatus(container.getCurrentActivity(), baseActIdInfo, callback);

    }

    private void createPictureInBackground(final String path, final boolean resultOk) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Compression runs on the thread pool, and the JSON is posted to the UI thread
                // afterwards. pendingCallback is read when the post runs, so an imgPicker call
                // made in between receives this result.
                final String result = createTempPicture(path, resultOk);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingCallback != null) {
                            pendingCallback.onCallBack(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses ThreadPoolHelper, whereas the download and capture paths use ThreadExecutor.
     */
    private void runInBackground(Runnable function) {
        ThreadPoolHelper.execute(function);

    }

    @Override
    public void webViewCapture(final FileInfo imageDownloadInfo, final JsCallback callback) {

        Logger.d("webViewCapture start.");
        if (!isActivityValid()) {
            // An invalid activity replies -7 at once, with a null check on callback.
            JSONObject object = new JSONObject();
            try {
                object.put("code", -7);
                object.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json list catch :" + e.getMessage());
            }

            if (callback != null)
                callback.onCallBack(object.toString());
            return;
        }

        // Asks for write permission, captures the WebView on a worker thread, and hands the bitmap
        // to saveCapture. saveCapture may crop it, saves it as JPEG and replies.
        PermissionManager pm = PermissionManager.getInstance();
        pm.requestWriteStoragePermission(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionAllow, List<String> permissionDeny, List<String> permissionNever) {
                // No granted permission, a null info or a missing browser also replies -7 from
                // inside the permission callback.
                if (!isActivityValid()
                        || imageDownloadInfo == null
                        || permissionAllow == null
                        || permissionAllow.size() <= 0
                        || container.getBrower() == null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", -7);
                        object.put("message", "失败");
                    } catch (Exception e) {
                        Logger.e("json list catch :" + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onCallBack(object.toString());
                    }
                    return;
                }

                final JSONObject object = new JSONObject();
                try {
                    // Only the exact string "1" turns cropping on.
                    final boolean needCut = "1".equals(imageDownloadInfo.cut);
                    Logger.d("webViewCapture ThreadExecutor.execute.");
                    ThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap tmpBitmap = null;
                            try {
                                // If capturing throws on the worker thread, it is retried by
                                // posting to the WebView's own thread, and saving moves back to a
                                // worker thread. A null bitmap from either attempt sends no reply.
                                tmpBitmap = AndroidQUtils.captureWebView(container.getBrower().getWebView());
                            } catch (Exception e) {
                                // 截图失败时在 WebView 线程重试
                                if (container.getBrower() != null &&
                                        container.getBrower().getWebView() != null) {
                                    container.getBrower().getWebView().post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    final Bitmap bitmap = AndroidQUtils.captureWebView(container.getBrower().getWebView());
                                                    ThreadExecutor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (bitmap != null) {
                                                                saveCapture(container, needCut, bitmap, imageDownloadInfo, object, callback);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                    );
                                }
                            }

                            if (tmpBitmap != null) {
                                saveCapture(container, needCut, tmpBitmap, imageDownloadInfo, object, callback);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures while scheduling the capture task and replies -7;
                    // exceptions inside the task are not caught here.
                    Logger.e("json catch :" + e.getMessage());
                    try {
                        object.put("code", -7);
                        object.put("message", "失败");
                    } catch (Exception ex) {
                        Logger.e("json catch exception :" + ex.getMessage());
                    }

                    if (callback != null) {
                        callback.onCallBack(object.toString());
                    }
                }
            }
        });
    }

    @Override
    @Deprecated
    public void webViewRotate(ScreenRotateInfo screenRotation, JsCallback jsCallback) {
        Logger.d("webViewRotate start.");
        // Deprecated: it only logs and evaluates isActivityValid, dropping the result, and sends
        // no reply.
        isActivityValid();
    }

    /**
     * Runs on a worker thread. With needCut, the page rectangle is converted to pixels by
     * ScaleManager and width and height are clamped to the bitmap's edges before cropping. The
     * file is then saved as JPEG, and code 0 or -7 is posted to the UI thread. The passed
     * JSONObject is filled in and replied.
     */
    final void saveCapture(ActivityHost container, Boolean needCut, Bitmap tmpBitmap, FileInfo imageDownloadInfo, JSONObject object, JsCallback callback) {
        if (needCut) {
            int httpScaleX = ScaleManager.getInstance().toPixel(container.getCurrentActivity(), imageDownloadInfo.x);
            int httpScaleY = ScaleManager.getInstance().toPixel(container.getCurrentActivity(), imageDownloadInfo.y);
            int httpScaleHeight = ScaleManager.getInstance().toPixel(container.getCurrentActivity(), imageDownloadInfo.height);
            int httpScaleWidth = ScaleManager.getInstance().toPixel(container.getCurrentActivity(), imageDownloadInfo.width);
            // 裁剪
            int bitWidth = tmpBitmap.getWidth();
            int bitHeight = tmpBitmap.getHeight();
            // 左上角X+宽度
            int realWidth = 0;
            // Clamps the crop width. Example: bitmap width 1080, x 900 and width 300 give 900 +
            // 300 = 1200 > 1080, so realWidth = 1080 - 900 = 180. When x is at or past the edge,
            // realWidth stays 0.
            if (httpScaleX < bitWidth) {
                int r2xW = httpScaleX + httpScaleWidth;
                if (r2xW <= bitWidth) {
                    realWidth = httpScaleWidth;
                } else {
                    realWidth = bitWidth - httpScaleX;
                }
            }
            // 左上角Y+高度
            int realHeight = 0;
            // Height uses the same rule. Example: bitmap height 1920, y 1800 and height 200 give
            // realHeight = 1920 - 1800 = 120.
            if (httpScaleY < bitHeight) {
                int r2yH = httpScaleY + httpScaleHeight;
                if (r2yH <= bitHeight) {
                    realHeight = httpScaleHeight;
                } else {
                    realHeight = bitHeight - httpScaleY;
                }
            }
            try {
                // A zero width or height, or a negative x or y, makes Bitmap.createBitmap throw,
                // which is reported as -7 and skips saving.
                tmpBitmap = Bitmap.createBitmap(tmpBitmap, httpScaleX, httpScaleY, realWidth, realHeight);
            } catch (Exception e) {
                try {
                    object.put("code", -7);
                    object.put("message", "失败");
                } catch (JSONException ex) {
                    Logger.e("json catch exception :" + ex.getMessage());
                }
                final JSONObject failObject = object;
                final JsCallback failCallback = callback;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failCallback != null)
                            failCallback.onCallBack(failObject.toString());
                    }
                });
                return;
            }
        }
        Logger.d("webViewCapture save image. needCut = " + needCut + ", tmpBitmap = " + tmpBitmap);
        // Saved as "JPEG_<millis>.jpg" with the folder argument "capture". Unlike savePhoto, false
        // is passed as the last saveBitmap argument.
        String fileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
        final File downloadFile = AndroidQUtils.createFile(container.getCurrentActivity(), "capture", fileName);
        FileUtils.ensureFile(downloadFile);
        Logger.d("webViewCapture downloadFile = " + downloadFile.getAbsolutePath());
        boolean compressFlag;
        try {
            compressFlag = AndroidQUtils.saveBitmap(container.getCurrentActivity(), tmpBitmap, Bitmap.CompressFormat.JPEG, downloadFile, false);
            if (compressFlag) {
                object.put("code", 0);
                object.put("message", "成功");
            } else {
                object.put("code", -7);
                object.put("message", "失败");
            }
        } catch (JSONException ex) {
            // ignore
        }
        // The reply is posted to the UI thread and dropped if the activity became invalid during
        // capture or saving.
        final JSONObject finalObject = object;
        final JsCallback finalCallback = callback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalCallback != null)
                    finalCallback.onCallBack(finalObject.toString());
            }
        });
    }


    ActivityJsImpl(ActivityHost container) {
        // The only place container is set. It is package-private, so instances come from this
        // package's code.
        this.container = container;
        Logger.d("ActivityJsImpl this = " + this + ", mContainer = " + container);
    }

    @Override
    public void applyInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        // Returns silently when the activity is invalid; JsInfoHandler applies the info and
        // replies.
        if (!isActivityValid()) {
            return;
        }
        JsInfoHandler.applyInfo(baseInfo, jsCallback);
    }

    @Override
    public void cancelClosingNotice() {
        // Clears the host's closing notice only while the activity is valid.
        if (isActivityValid()) {
            Logger.d("cancelClosingNotice setClosingNotice.");
            container.setClosingNotice(false);
        }
    }

    @Override
    public void close() {
        Logger.d("close this = " + this + ", mContainer = " + container);
        // Checks only for a released host, not activity validity, so close is forwarded even while
        // the activity is finishing.
        if (null != container) {
            container.close();
        }
    }

    /**
     * Receives picker and camera results, either from ActivityLauncher or forwarded by the host.
     * It resolves a file path, picks the flow by request code, then always forwards the result to
     * the host's browser. When the data carries a URI, that URI becomes both the path source and
     * the new cameraUri. With no data URI, cameraUri keeps the value set by chooseCamera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode + ", data = " + (data != null ? data.getDataString() : "null"));
        String img = "";
        if (data != null
                && !TextUtils.isEmpty(data.getDataString())
                && container != null) {
            img = UriUtils.getPath(container.getCurrentActivity(), Uri.parse(data.getDataString()));
            cameraUri = Uri.parse(data.getDataString());
        }

        Logger.d("onActivityResult imgPath = " + img);
        Logger.d("onActivityResult uri = " + cameraUri);

        // On Android Q, when the data gave no path, the path is resolved from cameraUri instead,
        // such as the camera's MediaStore row.
        if (TextUtils.isEmpty(img) && AndroidQUtils.isAndroidQ()) {
            if (cameraUri != null && container != null) {
                img = UriUtils.getPath(container.getCurrentActivity(), cameraUri);
                Logger.d("onActivityResult AndroidQ imgPath = " + img);
            }
        }

        int PIC_COULD_USEFUL = Activity.RESULT_OK;
        // 10000 is the imgPicker flow and 10001 the uploadImg flow; any other code does neither. A
        // non-OK result code passes false so each flow replies -5.
        if (requestCode == 10000) {
            createPictureInBackground(img, resultCode == PIC_COULD_USEFUL);
        } else if (requestCode == 10001) {
            uploadPickedImg(img, resultCode == PIC_COULD_USEFUL);
        }

        // Forwarded for every request code, 10000 and 10001 included, through both browser hooks.
        if (container != null && container.getBrower() != null) {
            container.getBrower().onActivityResult(requestCode, resultCode, data);
            container.getBrower().onActivityResultInternal(resultCode, data);
        }
    }

    /**
     * 创建图片
     */
    private String createTempPicture(String path, boolean isOK) {
        // Returns the JSON for the imgPicker flow and is called off the UI thread. A non-OK result
        // gives -5. Otherwise it compresses cameraUri, not the path argument, with uploadInfo's
        // limits or -1, and builds the result with buildImageResult. The path only decides, after
        // falling back to cameraPhotoPath, whether deleteTempImageFile runs.
        String result = "";

        // An invalid activity returns the -5 error JSON, the same code used for a cancelled
        // capture.
        if (!isActivityValid()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return ErrorCodeManager.getInstance().getErrorJson(-5);
        }

        if (isOK) { //正常拍摄成功后执行的逻辑
            if (TextUtils.isEmpty(path)) {
                path = cameraPhotoPath;
            }

            final int maxWidth = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxWidth());
            final int maxHeight = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxHeight());
            final int quality = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getQuality());
            String image="";

            try {
                //将本地的图片进行压缩
                image=AndroidQUtils.compressUriToPath(container.getCurrentActivity(), cameraUri, maxWidth, maxHeight, quality);
                Logger.i("img = " + image);
            } catch (Exception ex) {
                Logger.e(ex.toString());
                // On an exception, result holds its text and image stays empty, so
                // buildImageResult replies code -1 with img set to that text.
                result = ex.toString();
            }

            result = buildImageResult(image, result).toString();
        } else {
            int userCancelled = -5;
            result = ErrorCodeManager.getInstance().getErrorJson(userCancelled);
        }

        // Only cameraPhotoPath's file is deleted here, since null is passed; the compressed image
        // is kept because its path is returned to the page.
        if (!TextUtils.isEmpty(path)) {
            deleteTempImageFile(null);
        }
        Logger.d("result = " + result);

        return result;
    }

    /**
     * An empty imagePath means failure: code -1, the failed message and img = failResult.
     * Otherwise code 0, the success message and img = imagePath. Example: ("",
     * "java.io.IOException") gives code -1 with img holding that text.
     */
    private JSONObject buildImageResult(String imagePath, String failResult) {
        boolean isFail = TextUtils.isEmpty(imagePath);
        JSONObject successJsonObject = new JSONObject();
        try {
            successJsonObject.put("code", isFail ? -1 : 0);
            successJsonObject.put("message", isFail ? getLocalizedString("wp_act_img_js_failed") : getLocalizedString("wp_act_img_js_success"));
            JSONObject result = new JSONObject();
            result.put("img", (isFail ? failResult : imagePath));
            successJsonObject.putOpt("result", result);
        } catch (JSONException ex) {
            Logger.e(ex.toString());
        }
        return successJsonObject;
    }

    private void uploadPickedImg(final String path, boolean isOK) {
        Logger.v("uploadImg begin uploadImg path = " + cameraPhotoPath);
        // A cancelled or failed result replies -5 through uploadResult, which also clears
        // uploadInfo and uploadCallback.
        if (!isOK) {
            uploadResult(ErrorCodeManager.getInstance().getErrorJson(-5), null);
            return;
        }

        final String finalPath = TextUtils.isEmpty(path) ? cameraPhotoPath : path;
        Logger.v("path = " + finalPath);

        runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.v("uploadImg begin compress path = " + finalPath);
                // Limits come from uploadInfo as read on the worker thread, with -1 when it is
                // null or a value does not parse.
                final int maxWidth = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxWidth());
                final int maxHeight = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxHeight());
                final int quality = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getQuality());

                if (!isActivityValid()) {
                    Logger.e("activity dialog is null, can't create temp picture");
                    return;
                }

                // Compression reads cameraUri, which onActivityResult set from the picked item's
                // data URI or which chooseCamera set for a capture.
                final File file = AndroidQUtils.compressUri(container.getCurrentActivity(), cameraUri, maxWidth, maxHeight, quality);
                Logger.d("uploadImg compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));
                Logger.v("uploadImg end compress path = " + finalPath);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Uploading resumes on the UI thread. A null file replies the plain text
                        // "img is null" and leaves the upload state set.
                        if (file != null) {
                            uploadFile(file);
                        } else if (uploadCallback != null) {
                            sendCallbackString(uploadCallback, "img is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the given file when non-null, then the file named by cameraPhotoPath when it is set.
     * Delete results are only logged, and a missing file just gives false.
     */
    private void deleteTempImageFile(File file) {
        if (file != null) {
            Logger.d("deleteTempImageFile imgFile = " + file.getAbsolutePath());
            Logger.v("delete = " + file.delete());
        }

        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            Logger.d("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            Logger.v("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    /**
     * The single exit of the uploadImg network flow. It posts the reply, deletes the uploaded temp
     * file and clears both fields so a later call sends nothing. The callback is handed to
     * sendCallbackString before the field is nulled, so the queued reply still reaches it.
     */
    private void uploadResult(String result, File file) {
        Logger.w("uploadResult mUploadCallback = " + uploadCallback);
        if (uploadCallback != null) {
            sendCallbackString(uploadCallback, result);
        }
        Logger.i(result);
        deleteTempImageFile(file);

        // Clearing here lets the next uploadImg start from empty state; a late second uploadResult
        // finds uploadCallback null and only logs.
        uploadInfo = null;
        uploadCallback = null;
    }

    /**
     * Drops the host reference. Afterwards isActivityValid is false, close does nothing, and
     * replies routed through runOnUiThread are discarded.
     */
    @Override
    public void release() {
        Logger.d("release this = " + this + ", mContainer = " + container);
        container = null;
    }

}
