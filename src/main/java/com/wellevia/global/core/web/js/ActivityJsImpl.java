/*
 * Bridges web-page requests for images and runtime permissions to the Android activity hosted by
 * an ActivityDialog. For an image request it shows a camera-or-files chooser. The chosen item asks
 * for permissions and then launches the camera or a picker with startActivityForResult.
 * onActivityResult routes on request code: 10000 compresses the image and returns its data to the
 * page, and 10001 compresses it and posts it in a multipart upload. The request, the callbacks and
 * the camera Uri wait in instance fields between launch and result, so a second request started
 * before the first result arrives overwrites them. Compression runs on a one-off background
 * thread, and its results are posted back through runOnMainThread.
 */
package com.wellevia.global.core.web.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.manager.ErrorFactory;
import com.wellevia.global.core.web.manager.PathResolver;
import com.wellevia.global.core.web.manager.PermissionManager;
import com.wellevia.global.core.web.models.ClientDataBuilder;
import com.wellevia.global.core.web.models.JsRequest;
import com.wellevia.global.core.web.models.JsRequestParams;
import com.wellevia.global.core.web.models.LoadInfo;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.global.core.web.utils.ImageFileUtils;
import com.wellevia.global.core.web.utils.JsonUtil;
import com.wellevia.global.core.web.utils.SignUtil;
import com.wellevia.global.core.web.utils.UriPathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityJsImpl extends BaseJsImpl {


    /**
     * Host dialog, visible in the package so ImageSourceClickListener can pass it to the
     * permission requests; release() sets it to null, after which the background steps and
     * runOnMainThread stop early.
     */
    ActivityDialog activityDialog;
    /**
     * Pending JS request, read again when the activity result arrives, for width, height, quality,
     * URL and form fields; finishUpload clears it.
     */
    private JsRequest request;
    /**
     * Reply target for the upload flow (request code 10001 or a direct upload of a given image);
     * finishUpload clears it.
     */
    private JsCallback callback;
    /**
     * Reply target for the selection flow (request code 10000), set by startImageSelection and
     * read by processImageAsync.
     */
    private JsCallback resultCallback;
    /**
     * Set to a new MediaStore row before the camera launches; onActivityResult replaces it with
     * the result's data Uri when one is present, and both compression paths read the image from
     * this Uri rather than from the resolved path.
     */
    private Uri cameraUri;
    /**
     * Static, so every instance shares it; read as a fallback path and deleted by
     * deleteTempImageFile.
     */
    private static String cameraPhotoPath;

    ActivityJsImpl(ActivityDialog activityDialog) {
        this.activityDialog = activityDialog;
    }

    /**
     * 选择相机，打开拍照界面
     */
    void chooseCamera(int requestCode) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each launch inserts a fresh MediaStore row and passes its Uri as EXTRA_OUTPUT, so the
        // camera writes the full image there; the Uri is kept in cameraUri because
        // onActivityResult may get no data Uri back.
        cameraUri = createImageUri(activityDialog.getActivity().getApplicationContext());
        LogUtil.logDebug("chooseCamera mCameraPhotoPath uri= " + cameraUri);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write into the Uri that this app's MediaStore insert created.
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        LogUtil.logWarning("takePictureIntent " + (imageCaptureIntent != null ? "!= null" : "= null"));
        if (activityDialog != null) {
            activityDialog.startActivityForResult(imageCaptureIntent, requestCode);
        }
    }

    /**
     * 选择相册，打开相册界面
     */
    void chooseAlbum(int requestCode) {
        LogUtil.logWarning("chooseAlbum requestCode=" + requestCode);
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        albumIntent.setType("image/*");

        if (activityDialog != null) {
            // startActivityForResult throws when no app handles the intent; here the failure is
            // only logged.
            try {
                activityDialog.startActivityForResult(albumIntent, requestCode);
            } catch (Exception e) {
                LogUtil.logError("ActivityJsImpl chooseImg" + e.getMessage());
            }

        }
    }


    /**
     * 在媒体库中插入一条新的图片记录，返回其 Uri，供相机写入拍摄结果
     */
    private Uri createImageUri(Context context) {
        // Only MEDIA_MOUNTED selects the external images collection; any other storage state
        // inserts into the internal one. ContentResolver.insert can return null, and that value is
        // passed on as EXTRA_OUTPUT.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        Uri uri = null;
        ContentValues values = new ContentValues();
        // The millisecond timestamp in the display name gives successive captures distinct names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    @Override
    public void requestNetwork(final Context context, final JsRequest request, final JsCallback callback) {
        LogUtil.logDebug("mActivityDialog " + (activityDialog != null ? "!= null" : "= null"));
        startImageSelection(request, callback);
    }

    @Override
    public void requestCache(Context context, final JsRequest request, final JsCallback callback) {
        LogUtil.logDebug("uploadImg mActivityDialog " + (activityDialog != null ? "!= null" : "= null"));
        requestUploadImage(request, callback);
    }

    private void startImageSelection(final JsRequest request, final JsCallback callback) {
        // Stored before the dialog opens so that compressImageForResult can later read size and
        // quality and processImageAsync can reply through resultCallback.
        this.request = request;
        this.resultCallback = callback;

        // 10000: 选择图片后压缩并返回图片数据
        showImageSourceDialog(10000, callback);

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String dataString = data != null ? data.getDataString() : "null";
        LogUtil.logVerbose("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode + ", data = " + dataString);
        String imgPath = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString())
                && activityDialog != null) {
            imgPath = UriPathUtils.getPathFromUri(activityDialog.getActivity(), Uri.parse(data.getDataString()));
            cameraUri = Uri.parse(data.getDataString());
        }
        LogUtil.logDebug("onActivityResult imgPath = " + imgPath);
        LogUtil.logDebug("onActivityResult uri = " + cameraUri);
        if (TextUtils.isEmpty(imgPath) && ImageFileUtils.isAndroidQ() && cameraUri != null) {
            imgPath = UriPathUtils.getPathFromUri(activityDialog.getActivity(), cameraUri);
            LogUtil.logDebug("onActivityResult AndroidQ imgPath = " + imgPath);

        }
        // These codes match the ones given to showImageSourceDialog by startImageSelection and
        // requestUploadImage.
        if (requestCode == 10000) {
            processImageAsync(imgPath, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) {
            uploadImage(imgPath, resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void handleModelInfo(final JsRequestParams params, final JsCallback callback) {

    }

    @Override
    public void handleLoadInfo(LoadInfo loadInfo, final JsCallback callback) {
        // These early returns do not notify the callback.
        if (activityDialog == null || loadInfo == null) {
            return;
        }
        final Activity activity = activityDialog.getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        String permission = "";
        if (TextUtils.equals("camera", loadInfo.type)) {
            if (TextUtils.isEmpty(loadInfo.title)) {
                loadInfo.title = "摄像头";
            }
            if (TextUtils.isEmpty(loadInfo.description)) {
                loadInfo.description = "为确保功能使用正常，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(loadInfo.retryTip)) {
                loadInfo.retryTip = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(loadInfo.settingsTip)) {
                loadInfo.settingsTip = "请到设置界面手动打开相机权限";
            }
            permission = Manifest.permission.CAMERA;
        } else if (TextUtils.equals("readExternalStorage", loadInfo.type)) {
            if (TextUtils.isEmpty(loadInfo.title)) {
                loadInfo.title = "读外部存储";
            }
            if (TextUtils.isEmpty(loadInfo.description)) {
                loadInfo.description = "为方便您保存、分享或上传图片，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(loadInfo.retryTip)) {
                loadInfo.retryTip = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(loadInfo.settingsTip)) {
                loadInfo.settingsTip = "请到设置界面手动打开读取外部存储权限";
            }
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else if (TextUtils.equals("recordAudio", loadInfo.type)) {
            if (TextUtils.isEmpty(loadInfo.title)) {
                loadInfo.title = "麦克风";
            }
            if (TextUtils.isEmpty(loadInfo.description)) {
                loadInfo.description = "需要获取录音权限，以正常使用麦克风功能。";
            }
            if (TextUtils.isEmpty(loadInfo.retryTip)) {
                loadInfo.retryTip = "拒绝使用录音权限将无法使用此功能。";
            }
            if (TextUtils.isEmpty(loadInfo.settingsTip)) {
                loadInfo.settingsTip = "请到设置界面手动打开录音权限。";
            }
            permission = Manifest.permission.RECORD_AUDIO;

        } else if (TextUtils.equals("writeExternalStorage", loadInfo.type)) {
            if (TextUtils.isEmpty(loadInfo.title)) {
                loadInfo.title = "写外部存储";
            }
            if (TextUtils.isEmpty(loadInfo.description)) {
                loadInfo.description = "为确保功能使用正常，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(loadInfo.retryTip)) {
                loadInfo.retryTip = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(loadInfo.settingsTip)) {
                loadInfo.settingsTip = "请到设置界面手动打开写外部存储权限";
            }
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        LogUtil.logDebug("PERMISSION = " + permission);

        if (!TextUtils.isEmpty(permission)) {

            // A single entry maps the permission to its title; LinkedHashMap keeps insertion
            // order.
            LinkedHashMap<String, String> permissionTitles = new LinkedHashMap<>();
            permissionTitles.put(permission, loadInfo.title);
            com.wellevia.global.core.moudle.permission.PermissionManager.enqueueRequest(activity,
                    true,
                    new String[]{loadInfo.description, loadInfo.retryTip, loadInfo.settingsTip},
                    permissionTitles,
                    new com.wellevia.global.core.moudle.permission.PermissionManager.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                            LogUtil.logDebug("requestPermission onPermissionResult.");
                            JSONObject rsp = new JSONObject();
                            // Any granted entry counts as success (code 0); otherwise the reply is
                            // code -7, whether the permission was denied or permanently denied,
                            // since permanentlyDenied is not inspected.
                            if (granted != null && granted.size() > 0) {
                                try {
                                    rsp.put("code", 0);
                                    rsp.put("message", "成功");
                                } catch (Exception e) {
                                    LogUtil.logError("onPermissionResult list catch :" + e.getMessage());
                                }
                            } else {
                                try {
                                    rsp.put("code", -7);
                                    rsp.put("message", "失败");
                                } catch (Exception e) {
                                    LogUtil.logError("onPermissionResult catch :" + e.getMessage());
                                }
                            }
                            if (callback != null) {
                                callback.onCallBack(rsp.toString());
                            }
                        }
                    });
        }
    }

    @Override
    public void close() {
        // Calls dismissDialog but keeps the reference, unlike release().
        if (activityDialog != null) {
            activityDialog.dismissDialog();
        }
    }

    /**
     * 判断是否可播放，true：可播放
     */
    @Override
    public void notifyCallback(final JsCallback callback) {
        if (callback != null) {
            JSONObject obj = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                boolean open = false;
                try {
                    Class.forName("com.tortatix.player.widget.WMVodPlayer");
                    open = true;
                } catch (ClassNotFoundException e) {
                    open = false;
                }
                result.put("canPlay", open);
                obj.put("code", 0);
                obj.put("message", "成功");
                obj.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(callback,obj.toString());
        }
    }

    @Override
    public void release() {
        if (activityDialog != null) {
            if (activityDialog.isShowing()) {
                activityDialog.dismiss();
            }
            activityDialog = null;
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric text, for example "abc" gives -1 and "800" gives
     * 800; the value goes to ImageFileUtils as is.
     */
    private int parseIntOrDefault(String str) {
        int value = -1;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
        return value;
    }

    /**
     * Item order matters: index 0 is the camera and index 1 is files, matching the which == 0
     * check in ImageSourceClickListener. Cancelling the dialog sends error -5 straight to the
     * callback; picking an item does not fire the cancel listener.
     */
    private void showImageSourceDialog(final int requestCode, final JsCallback callback) {
        if (null == activityDialog || null == activityDialog.getActivity()) {
            LogUtil.logError("activityDialog is null!!!");
            return;
        }
        // resolvePath returns an empty string when lookup fails, so an item can show blank text.
        String[] items = new String[]{resolvePath("global_lib_wp_act_tip_open_camera"),
                resolvePath("global_lib_wp_act_tip_open_files")};
        new AlertDialog.Builder(activityDialog.getActivity())
                .setTitle(resolvePath("global_lib_wp_act_img_select"))
                .setItems(items, new ImageSourceClickListener(this, requestCode, callback))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LogUtil.logDebug("chooseImg onCancel");
                        if (callback != null) {
                            callback.onCallBack(ErrorFactory.getInstance().getErrorMessage(-5));
                        }
                    }
                })
                .create().show();
    }

    /**
     * Looks up a display string by key through PathResolver; any exception, including one from a
     * null dialog or activity, yields "".
     */
    private String resolvePath(String path) {
        String value = "";
        try {
            value = PathResolver.resolvePath(activityDialog.getActivity().getApplicationContext(), path);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());
        }
        return value;
    }

    /**
     * Validates first: the URL must be a web URL, fileField must be non-empty, and funcname
     * "uploadImg" also needs img. A failure replies -2 at once; for example "uploadImg" with an
     * empty img gives -2, while another funcname with an empty img opens the chooser. A non-empty
     * img skips the chooser: after storage permission, that image is compressed and uploaded
     * directly.
     */
    private void requestUploadImage(final JsRequest request, final JsCallback callback) {
        if (!UrlUtil.isWebUrl(request.getUrl())
                || TextUtils.isEmpty(request.getFileField())
                || (TextUtils.isEmpty(request.getImg()) && "uploadImg".equals(request.getFuncname()))) {
            callback.onCallBack(ErrorFactory.getInstance().getErrorMessage(-2));
            return;
        }
        // Returns without replying to the callback.
        if (activityDialog == null) {
            LogUtil.logError("activity dialog is null, can't create temp picture");
            return;
        }
        // Stored so that uploadImageFile and finishUpload answer this caller.
        this.callback = callback;
        this.request = request;
        if (TextUtils.isEmpty(request.getImg())) {
            // 10001: 选择图片后上传
            showImageSourceDialog(10001, callback);
        } else {

            PermissionManager.getInstance().requestStorage(activityDialog, new PermissionDialog.PermissionResultListener() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                    File image = null;
                    // Only WRITE_EXTERNAL_STORAGE is checked; without it the reply is error -6.
                    if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        int width = parseIntOrDefault(request.getWidth());
                        int height = parseIntOrDefault(request.getHeight());
                        int quality = parseIntOrDefault(request.getQuality());
                        try {
                            image = ImageFileUtils.compressImage(activityDialog.getActivity(), request.getImg(), width, height, quality);

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.logError(e.toString());
                            // The exception text is sent as the raw result, not wrapped in a JSON
                            // error.
                            sendResult(callback,e.toString());
                            return;
                        }
                        LogUtil.logError("image = " + (image != null ? image.getAbsolutePath() : "null"));
                        if (image != null) {
                            uploadImageFile(image);
                        } else {
                            sendResult(callback,"image is null");
                        }
                    } else {
                        sendResult(callback,ErrorFactory.getInstance().getErrorMessage(-6));
                    }
                }
            });
        }
    }

    /**
     * On success it compresses on a background thread and then uploads from the UI thread.
     * Otherwise finishUpload sends -5 and clears the pending state. The image is read from
     * cameraUri; actualPath appears only in log lines here.
     */
    private void uploadImage(final String path, boolean isSuccess) {
        LogUtil.logVerbose("uploadImg begin uploadImg path = " + ActivityJsImpl.cameraPhotoPath);
        if (isSuccess) {
            String actualPath = TextUtils.isEmpty(path) ? ActivityJsImpl.cameraPhotoPath : path;
            LogUtil.logVerbose("path = " + actualPath);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logVerbose("uploadImg begin compress path = " + actualPath);
                    int width = request == null ? -1 : parseIntOrDefault(request.getWidth());
                    int height = request == null ? -1 : parseIntOrDefault(request.getHeight());
                    int quality = request == null ? -1 : parseIntOrDefault(request.getQuality());
                    // A local copy, so a release() after the null check cannot null the dialog
                    // before it is used.
                    final ActivityDialog dialog = activityDialog;
                    if (dialog == null) {
                        LogUtil.logError("activity dialog is null, can't create temp picture");
                        return;
                    }
                    final File file = ImageFileUtils.compressImage(dialog.getActivity(), cameraUri, width, height, quality);
                    LogUtil.logDebug("uploadImg compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));
                    LogUtil.logVerbose("uploadImg end compress path = " + actualPath);
                    // Moves back to the UI thread before uploadImageFile reads dialog state and
                    // starts the request.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (file != null) {
                                uploadImageFile(file);
                            } else if (callback != null) {
                                sendResult(callback,"img is null");
                            }
                        }
                    });
                }
            });
        } else {
            finishUpload(ErrorFactory.getInstance().getErrorMessage(-5), null);
        }
    }

    /**
     * Returns -3 without a network. Otherwise it builds a multipart POST from the request's params
     * JSON, an optional signature, the file under fileField, headers from the dialog info and an
     * optional X-Client-Data header. On success the response body is forwarded verbatim; on error
     * -3 is sent. Both outcomes go through finishUpload, which deletes the temporary file.
     */
    private void uploadImageFile(final File img) {
        final String path = img != null ? img.getAbsolutePath() : "";
        LogUtil.logVerbose("path = " + path);
        if (!UrlUtil.isNetworkAvailable(activityDialog.getActivity())) {
            if (callback != null) {
                sendResult(callback,ErrorFactory.getInstance().getErrorMessage(-3));
            }
            return;
        }
        // Falls back to the shared cameraPhotoPath when no file was given.
        String actualPath = TextUtils.isEmpty(path) ? ActivityJsImpl.cameraPhotoPath : path;
        LogUtil.logDebug("path = " + actualPath);
        // This is checked again because the method is also reached after the 10001 picker flow;
        // failing it replies -2.
        if (!TextUtils.isEmpty(actualPath) && request != null && UrlUtil.isWebUrl(request.getUrl()) && !TextUtils.isEmpty(request.getFileField())) {
            LogUtil.logVerbose("uploadImg begin requestImageNet path = " + actualPath);
            HashMap<String, String> fieldParams = JsonUtil.parseParams(request.getParams());
            // The signing key is looked up by the request's sign key in the dialog info's
            // signature map; without a key nothing is signed.
            String key = activityDialog != null && activityDialog.getDialogInfo() != null ? activityDialog.getDialogInfo().mSignatureInfo.get(request.getSignKey()) : "";
            LogUtil.logDebug("key " + (TextUtils.isEmpty(key) ? "= null" : "!= null"));
            String sign = "";
            // When signing, appId is added only if absent and t always gets the current millis;
            // the signature covers the whole map including both. "sign" is then added as a
            // separate form field, so it is not part of its own input.
            if (!TextUtils.isEmpty(key)) {
                if (!fieldParams.containsKey("appId")) {
                    fieldParams.put("appId", request.getAppId());
                }
                fieldParams.put("t", String.valueOf(System.currentTimeMillis()));
                sign = SignUtil.sign(fieldParams, key);
            }
            FairyHttpEngine httpEngine = new FairyHttpEngine(request.getUrl(), FairyHttpEngine.HttpMethod.POST);
            //设置表单域
            if (fieldParams != null) {
                for (Map.Entry<String, String> entry : fieldParams.entrySet()) {
                    httpEngine.addFormField(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                httpEngine.addFormField("sign", sign);
            }
            // The file part uses the request's fileField as its field name.
            httpEngine.addFile(request.getFileField(), actualPath);
            //设置Header
            if (activityDialog != null && activityDialog.getDialogInfo() != null
                    && activityDialog.getDialogInfo().mHeaderInfo != null && activityDialog.getDialogInfo().mHeaderInfo.size() > 0) {
                for (Map.Entry<String, String> entry : activityDialog.getDialogInfo().mHeaderInfo.entrySet()) {
                    httpEngine.addHeader(entry.getKey(), entry.getValue());
                }
            }
            //设置x-client-data
            if ("1".equals(request.getUseClientData())) {
                String channelId = null;
                String mediaId = null;
                if (activityDialog != null && activityDialog.getDialogInfo() != null) {
                    channelId = activityDialog.getDialogInfo().mChannelId;
                    mediaId = activityDialog.getDialogInfo().mMediaId;
                }
                if (activityDialog != null) {
                    String clientData = ClientDataBuilder.getInstance().build(activityDialog.getActivity().getApplicationContext(), channelId, mediaId).toString();
                    LogUtil.logDebug("uploadImg Header=" + clientData);
                    httpEngine.addHeader("X-Client-Data", clientData);
                }
            }
            // Both outcomes go through finishUpload, which replies, deletes the compressed file
            // and clears request and callback.
            httpEngine.send(new HttpCallback<String>() {
                @Override
                public void onSuccess(final String response) {
                    LogUtil.logVerbose("uploadImg onResponse end uploadImg success! path = " + response);
                    finishUpload(response, img);
                }

                @Override
                public void onError(final Throwable throwable) {
                    LogUtil.logVerbose("uploadImg onError end uploadImg error! throwable = " + throwable.toString());
                    finishUpload(ErrorFactory.getInstance().getErrorMessage(-3), img);
                }
            });
            return;
        }
        if (callback != null) {
            callback.onCallBack(ErrorFactory.getInstance().getErrorMessage(-2));
        }
    }

    /**
     * When the dialog has been released, the runnable is dropped and any late result is never
     * delivered.
     */
    private void runOnMainThread(Runnable runnable) {
        if (activityDialog != null) {
            activityDialog.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Each call creates its own single-thread executor. shutdown() right after execute still runs
     * the queued task, and the thread ends once it finishes.
     */
    private void runInBackground(Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }

    /**
     * Clears request and callback after replying so a later result cannot answer an earlier
     * caller; resultCallback is left untouched.
     */
    private void finishUpload(String result, File img) {
        LogUtil.logWarning("mUploadCallback " + (callback == null ? "= null" : "!= null"));
        if (callback != null) {
            sendResult(callback,result);
        }
        LogUtil.logError(result);
        deleteTempImageFile(img);
        request = null;
        callback = null;
    }

    /**
     * Posts the reply to the UI thread; callback is dereferenced there, so it must be non-null.
     */
    private void sendResult(final JsCallback callback, final String result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(result);
            }
        });
    }

    /**
     * Deletes the given file and the file at cameraPhotoPath, each only when present; the delete
     * outcomes are only logged.
     */
    private void deleteTempImageFile(File tempImageFile) {
        if (tempImageFile != null) {
            LogUtil.logDebug("deleteTempImageFile imgFile = " + tempImageFile.getAbsolutePath());
            LogUtil.logVerbose("delete = " + tempImageFile.delete());
        }
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            LogUtil.logDebug("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            LogUtil.logVerbose("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    /**
     * Compresses off the UI thread and replies to resultCallback on it; a null resultCallback
     * drops the result.
     */
    private void processImageAsync(final String path, final boolean isSuccess) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String result = compressImageForResult(path, isSuccess);

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallBack(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns a JSON string for the page. Compression reads cameraUri, and path only decides
     * whether temporary files are deleted. A released dialog, or a result that is not OK, yields
     * -5.
     */
    private String compressImageForResult(String path, boolean isSuccess) {
        String result = "";
        final ActivityDialog dialog = activityDialog;
        if (dialog == null) {
            LogUtil.logError("activity dialog is null, can't create temp picture");
            return ErrorFactory.getInstance().getErrorMessage(-5);
        }
        if (isSuccess) {
            if (TextUtils.isEmpty(path)) {
                path = cameraPhotoPath;
            }
            // Without a pending request, all three values are -1.
            int width = request == null ? -1 : parseIntOrDefault(request.getWidth());
            int height = request == null ? -1 : parseIntOrDefault(request.getHeight());
            int quality = request == null ? -1 : parseIntOrDefault(request.getQuality());
            String img = "";
            String errMsg = "";
            try {
                img = ImageFileUtils.compressImageToPath(dialog.getActivity(), cameraUri, width, height, quality);
                LogUtil.logError("img = " + img);
            } catch (Exception e) {
                LogUtil.logError(e.toString());
                errMsg = e.toString();
            }
            result = buildResultJson(img, errMsg).toString();
        } else {
            result = ErrorFactory.getInstance().getErrorMessage(-5);
        }
        // Passing null deletes only the cameraPhotoPath file; path may be non-empty through the
        // cameraPhotoPath fallback above.
        if (!TextUtils.isEmpty(path)) {
            deleteTempImageFile(null);
        }

        LogUtil.logDebug("result = " + result);
        return result;
    }

    /**
     * Success gives code 0, and result.img is the compressed image. On failure the code is -1 and
     * result.img carries the exception text, or "" if there is none. For example, an empty img
     * with errMsg "E" gives {"code":-1,"message":<failed text>,"result":{"img":"E"}}.
     */
    private JSONObject buildResultJson(String img, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", TextUtils.isEmpty(img) ? -1 : 0);
            result.put("message", resolvePath(TextUtils.isEmpty(img) ? "global_lib_wp_act_img_js_failed" : "global_lib_wp_act_img_js_success"));
            JSONObject data = new JSONObject();
            data.put("img", TextUtils.isEmpty(img) ? errMsg : img);
            result.putOpt("result", data);
        } catch (JSONException e) {
            LogUtil.logError(e.toString());
        }
        return result;
    }
}
