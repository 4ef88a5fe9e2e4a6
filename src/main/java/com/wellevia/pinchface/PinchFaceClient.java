/*
 * Exposes a singleton facade that forwards face-data operations to an ApiService repository and
 * hands the results back through PFResponseCallback. These operations are fetch, delete, like,
 * collect, score, paging, custom requests, and image upload and save. init must run first: it
 * loads SessionConfig, sets the initialized flag and builds the repository, either at once or
 * after the device UUID arrives. Every public request method starts with checkInit and fails with
 * NOT_INIT until both the flag and the repository are in place. Network callbacks are converted by
 * notifySuccess and notifyFailure, which post to the main thread, and successful actions are also
 * reported to MakeupReporter. Image saving uses the upload credentials cached in UploadState,
 * fetching fresh ones when they are not valid, then uploads each file, measures it and submits the
 * face record.
 */
package com.wellevia.pinchface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;
import android.util.Pair;

import com.wellevia.cos.api.CosManager;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.pinchface.network.ApiResponse;
import com.wellevia.pinchface.network.ApiService;
import com.wellevia.pinchface.network.ApiServiceImpl;
import com.wellevia.pinchface.network.CommonParamsInterceptor;
import com.wellevia.pinchface.network.media.BaseApiConfig;
import com.wellevia.pinchface.network.media.MediaUploader;
import com.wellevia.pinchface.frame.PFHttpClient;
import com.wellevia.pinchface.frame.PFHttpException;
import com.wellevia.pinchface.frame.ThreadPools;
import com.wellevia.pinchface.frame.ResponseCallback;
import com.wellevia.pinchface.model.CredentialVo;
import com.wellevia.pinchface.model.ImgItem;
import com.wellevia.pinchface.model.MediaInfo;
import com.wellevia.pinchface.open.PinchFaceConfig;
import com.wellevia.pinchface.open.PinchFaceError;
import com.wellevia.pinchface.open.PinchFaceException;
import com.wellevia.pinchface.open.callback.BaseApiCallback;
import com.wellevia.pinchface.open.callback.PFResponseCallback;
import com.wellevia.pinchface.open.type.FaceDataType;
import com.wellevia.pinchface.open.type.Gender;
import com.wellevia.pinchface.open.type.ScoreType;
import com.wellevia.pinchface.analytics.MakeupReporter;
import com.wellevia.pinchface.api.ApiEndpoints;
import com.wellevia.pinchface.app.ErrorRecovery;
import com.wellevia.pinchface.frame.SessionConfig;
import com.wellevia.pinchface.upload.UploadState;
import com.wellevia.pinchface.util.AppInfo;
import com.wellevia.pinchface.util.PinchLog;
import com.wellevia.pinchface.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 捏脸sdk调用入口
 */
public class PinchFaceClient {

    /**
     * Application context captured by init and used for the request interceptor, for reporting and
     * for media upload, so it must be set before ensureRepository runs.
     */
    private Context appContext;

    /**
     * Null until ensureRepository runs. checkInit treats null as not initialised, so requests made
     * between init and the device UUID callback fail with NOT_INIT.
     */
    private ApiService repository;

    /**
     * Private, so the holder below is the only way to obtain an instance.
     */
    private PinchFaceClient() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation runs that creation once across threads.
     */
    private static class SingletonHolder {
        private static final PinchFaceClient instance = new PinchFaceClient();
    }

    public String getVersion() {
        return "1.2.0";
    }


    public static PinchFaceClient getInstance() {
        return PinchFaceClient.SingletonHolder.instance;
    }

    /**
     * Requests the record by id through getById. Only on success is the fetch reported to
     * MakeupReporter, and then the raw response string is delivered on the main thread. Failures
     * wrap the HTTP exception's message and keep it as the cause.
     */
    public void useFace(final long makeupId, final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        repository.getById(makeupId, new ResponseCallback<String>() {
            @Override
            public void onFailure(PFHttpException e) {
                notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
            }

            @Override
            public void onSuccess(String response) {
                MakeupReporter.getMakeups(appContext, makeupId);
                notifySuccess(callback, response);
            }
        });
    }

    /**
     * Issues repository.delete for the id and, on success, reports the deletion before handing
     * back the response. Nothing is reported on failure.
     */
    public void saveFace(final long makeupId, final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        repository.delete(makeupId, new ResponseCallback<String>() {
            @Override
            public void onFailure(PFHttpException e) {
                notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
            }

            @Override
            public void onSuccess(String response) {
                MakeupReporter.deleteMakeups(appContext, makeupId);
                notifySuccess(callback, response);
            }
        });
    }

    /**
     * isLiked selects the request: true sends like and reports likeMakeups, while false sends
     * cancelLike and reports unlikeMakeups. Reporting happens only after a successful response.
     */
    public void updateFaceStatus(long makeupId, boolean isLiked, final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        if (isLiked) {
            repository.like(makeupId, new ResponseCallback<String>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
                }

                @Override
                public void onSuccess(String response) {
                    MakeupReporter.likeMakeups(appContext, makeupId);
                    notifySuccess(callback, response);
                }
            });
        } else {
            repository.cancelLike(makeupId, new ResponseCallback<String>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
                }

                @Override
                public void onSuccess(String response) {
                    MakeupReporter.unlikeMakeups(appContext, makeupId);
                    notifySuccess(callback, response);
                }
            });
        }

    }
    /**
     * 给脸蛋打分
     * @param type 枚举 详见@ScoreType
     */
    public void scoreFace(final long makeId, final ScoreType type,final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // The enum is sent as its numeric type value. Heat reporting below branches on the enum
        // itself, so only ADD and REDUCE report, and any other ScoreType just returns the
        // response.
        repository.updateScore(makeId, type.getTypeValue(), new ResponseCallback<String>() {
            @Override
            public void onFailure(PFHttpException e) {
                notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
            }
            @Override
            public void onSuccess(String response) {
                if (ScoreType.ADD.equals(type)) {
                    MakeupReporter.addHeat(appContext, makeId);
                } else if(ScoreType.REDUCE.equals(type)) {
                    MakeupReporter.deleteHeat(appContext, makeId);
                }
                notifySuccess(callback, response);
            }
        });
    }

    /**
     * 用户信息
     * @param callback 回调结果
     */
    public void getUserInfo(final PFResponseCallback<String> callback){
        if (!checkInit(callback)) {
            return;
        }
        // No reporting is needed here, so the shared adapter forwards the listRec result
        // unchanged.
        repository.listRec(new ResponseCallbackAdapter(callback));
    }

    /**
     * 回到主线程
     */
    private static <T> void notifyFailure(final PFResponseCallback<T> callback, final PinchFaceException error) {
        // A null callback is skipped. Otherwise delivery is posted to the main thread, so callers
        // may touch UI in onFailure even when the request finished on another thread.
        if (callback != null) {
            ThreadPools.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error);
                }
            });
        }
    }

    public void uploadImages(long faceId, List<Integer> tagIds, String ext, PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // Passes the id, the tag list and ext to putFaceByUid with no local checks, and returns
        // the response string unchanged.
        repository.putFaceByUid(faceId, tagIds, ext, new ResponseCallbackAdapter(callback));
    }

    /**
     * 回到主线程
     */
    private static <T> void notifySuccess(final PFResponseCallback<T> callback, final T data) {
        // Success counterpart of notifyFailure: null callbacks are ignored, and onSucceed runs on
        // the main thread.
        if (callback != null) {
            ThreadPools.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSucceed(data);
                }
            });
        }
    }

    /**
     * 通过id 收藏脸型
     */
    public void setFavoriteState(long id, boolean isKeeped, final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // isKeeped true sends collect and reports keepMakeups; false sends cancelCollect and
        // reports unkeepMakeups. In both cases the report happens only after success.
        if (isKeeped) {
            repository.collect(id, new ResponseCallback<String>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
                }

                @Override
                public void onSuccess(String response) {
                    MakeupReporter.keepMakeups(appContext, id);
                    notifySuccess(callback, response);
                }
            });
        } else {
            repository.cancelCollect(id, new ResponseCallback<String>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
                }

                @Override
                public void onSuccess(String response) {
                    MakeupReporter.unkeepMakeups(appContext, id);
                    notifySuccess(callback, response);
                }
            });
        }
    }

    /**
     * Must be called before any request method. Only the application context is kept, but the
     * passed context still decides whether the sandbox dialog below can be shown.
     */
    public void init(Context context, final PinchFaceConfig config) {
        // Stored first because ensureRepository, which may be called synchronously just below,
        // builds the interceptor from appContext.
        appContext = context.getApplicationContext();
        // Debug logging is forced on when development properties are present; a later setDebug
        // call can still change it.
        if (PinchLog.hasDevelopProperties()) {
            PinchLog.setDebugEnabled(true);
        }
        // The initialized flag is set here, before the repository exists when an init callback is
        // given, so checkInit also requires the repository while the device UUID is still pending.
        SessionConfig.getInstance().loadConfig(config);
        SessionConfig.getInstance().setInitialized(true);
        // Error recovery receives the application context rather than the context that was passed
        // in.
        ErrorRecovery.getInstance().init(context.getApplicationContext());
        // With an init callback, repository creation waits for the device UUID lookup, and
        // onInitSuccess fires only after the repository exists, so calls made from it pass
        // checkInit. Without a callback, the repository is built synchronously.
        if (null != config.getPfInitCallback()) {
            DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new DeviceUtils.OnGetDeviceUUIDCallback() {
                @Override
                public void onResult(String deviceUUID) {
                    ensureRepository();
                    config.getPfInitCallback().onInitSuccess();
                }
            });
        } else {
            ensureRepository();
        }
        int appId = config.getOneAppId();
        String appKey = config.getOneAppKey();
        // Channel id defaults to 0 when AppInfo's value is not a number; the parse error is logged
        // and init carries on.
        int channelId = 0;
        try {
            channelId = Integer.parseInt(AppInfo.getChannelId());
        } catch (Exception e) {
            PinchLog.error("One_PinchFaceSDK", "start: ", e);
        }
        // Configures media upload with the app id as a string, the key and the channel. This runs
        // whether or not the UUID callback has fired yet.
        BaseApiConfig.getInstance().init(context, String.valueOf(appId), appKey, channelId);

        // A sandbox value of 1 shows a warning dialog only when an Activity was passed, because a
        // dialog needs an Activity window. With an application context the dialog is skipped
        // without notice.
        if (config.getSandbox() == 1 && context instanceof Activity) {
            AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog).setMessage("当前您是测试环境，上线请切换正式").setNegativeButton("确定", null).create();
            dialog.show();
        }
    }

    /**
     * 缓存基础网络信息
     */
    public void reportEvent(String host) {
        // Only stores the host as the base URL used by ApiEndpoints; no event is sent here.
        ApiEndpoints.setBaseUrl(host);
    }

    /**
     * 缓存用户信息
     */
    public void storeValue(String userId, String token) {
        // Both values go into SessionConfig together; no request is made.
        SessionConfig.getInstance().setUserAndToken(userId, token);
    }

    /**
     * Reached only from uploadMediaList. A response with code 0 copies every credential field into
     * UploadState before the callback runs, so uploadMedia sees them. Any other code becomes a
     * PFHttpException carrying the server message, and transport failures are logged and passed
     * through.
     */
    private void fetchCredentials(ResponseCallback<ApiResponse<CredentialVo>> callback) {
        repository.getCredential(new ResponseCallback<ApiResponse<CredentialVo>>() {
            @Override
            public void onFailure(PFHttpException e) {
                PinchLog.error(e.getMessage());
                if (null != callback) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(ApiResponse<CredentialVo> credentialVo) {
                if (credentialVo.getCode() == 0) {
                    CredentialVo data = credentialVo.getResult();
                    UploadState.getInstance().setRegion(data.region);
                    UploadState.getInstance().setCosPath(data.downloadHost);
                    UploadState.getInstance().setExpireTime(data.expiredTime);
                    UploadState.getInstance().setBucket(data.bucket);
                    UploadState.getInstance().setSecretId(data.tmpSecretId);
                    UploadState.getInstance().setSecretKey(data.tmpSecretKey);
                    UploadState.getInstance().setUploadUrl(data.uploadHost);
                    UploadState.getInstance().setSessionToken(data.token);
                    // The upload id comes from the nested cosPath.faceImg value, so a code-0
                    // response must carry cosPath.
                    UploadState.getInstance().setUploadId(data.cosPath.faceImg);
                    UploadState.getInstance().resetElapsedBase();
                    UploadState.getInstance().setServerTime(data.serverTime);
                    if (null != callback) {
                        callback.onSuccess(credentialVo);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(new PFHttpException(credentialVo.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * 获取token
     */
    public void getToken(final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // Reads the SessionConfig extra data, which is filled from the tags response below. A
        // non-null value skips the network call entirely.
        String token = SessionConfig.getInstance().getExtraData();
        if (token != null) {
            // A cached tag list is returned synchronously on the calling thread. A fetched one is
            // delivered on the main thread.
            callback.onSucceed(token);
        } else {
            repository.tags(new ResponseCallback<String>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(e.getMessage(), e));
                }

                @Override
                public void onSuccess(String result) {
                    // Kept with setExtraData, where the check above reads it.
                    SessionConfig.getInstance().setExtraData(result);
                    notifySuccess(callback, result);
                }
            });
        }
    }

    /**
     * 特定的请求列表
     */
    public void queryList(FaceDataType type, Gender gender, int page, int pageSize, PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // Each FaceDataType maps to one paging call. COLLECTIONS ignores gender, and page and
        // pageSize are passed straight through.
        switch (type) {
            case MINE:
                repository.pageMine(gender, page, pageSize, new ResponseCallbackAdapter(callback));
                break;
            case COLLECTIONS:
                repository.pageMyCollections(page, pageSize, new ResponseCallbackAdapter(callback));
                break;
            case NEWEST:
                repository.pageNewest(gender, page, pageSize, new ResponseCallbackAdapter(callback));
                break;
            case HOTTEST:
                repository.pageHot(gender, page, pageSize, new ResponseCallbackAdapter(callback));
                break;
            case LIKE:
                repository.pageMyLikes(gender, page, pageSize, new ResponseCallbackAdapter(callback));
                break;
            // Any other type only logs an error; the callback is never invoked in that case.
            default:
                Log.e("One_PinchFaceSDK", "invalid query list type");

        }

    }

    /**
     * 获取脸型详情
     */
    public void getFaceDetail(String userId, PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // userId is passed as it is to userIdQuery, and the result string is returned unchanged.
        repository.userIdQuery(userId, new ResponseCallbackAdapter(callback));
    }

    /**
     * ext and tagIds are passed through unchanged to submitFace once every image is
     * uploaded.
     */
    private void uploadMedia(String infoJson, Gender gender, String ext, List<Integer> tagIds, PFResponseCallback<String> callback, List<MediaInfo> mediaInfoList) {
        // Upload progress is reported per item; only onAllUploaded completes the caller's
        // callback.
        BaseApiConfig.getInstance().uploadMedia(appContext, mediaInfoList, new MediaUploader.UploadCallback() {
            @Override
            public void onItemUploaded(MediaInfo mediaInfo) {
                // Each successful item's source URL is reported to MakeupReporter as soon as that
                // item uploads.
                PinchLog.info("onSuccess: 上传图片成功 " + mediaInfo.getCompressPath() + ",sourceUrl is " + mediaInfo.getMediaResult().getSourceUrl());
                MakeupReporter.saveCloud(appContext, mediaInfo.getMediaResult().getSourceUrl());
            }

            @Override
            public void onItemFailed(MediaInfo mediaInfo) {
                PinchLog.info("onSuccess: 上传图片失败 " + mediaInfo.getCompressPath());
                // The message stays an empty string when the item has no recorded exception.
                String message = "";
                if (mediaInfo.getMediaResult().getException() != null) {
                    message = mediaInfo.getMediaResult().getException().getMessage();
                }
                MakeupReporter.saveCloudError(appContext, message);
            }

            @Override
            public void onAllUploaded(boolean hasError, List<MediaInfo> mediaInfoList) {
                // The success path builds one ImgItem per MediaInfo in list order. It takes the
                // URL from the upload result and the width and height from the compressed file,
                // then submits everything in a single saveFace request.
                if (!hasError) {
                    PinchLog.info("onSuccess: 上传图片完成");
                    List<ImgItem> imgItems = new ArrayList<>();
                    for (MediaInfo mediaInfo : mediaInfoList) {
                        Pair<Integer, Integer> imgSize = readImageSize(mediaInfo.getCompressPath());

                        ImgItem imgItem = new ImgItem();
                        imgItem.url = mediaInfo.getMediaResult().getSourceUrl();
                        imgItem.width = imgSize.first;
                        imgItem.height = imgSize.second;

                        imgItems.add(imgItem);
                    }
                    submitFace(infoJson, imgItems, gender, ext, tagIds, callback);
                } else {
                    // Any item failure fails the whole batch with UPLOAD_PIC_FAIL, and nothing is
                    // submitted even if other images uploaded.
                    notifyFailure(callback, new PinchFaceException(PinchFaceError.UPLOAD_PIC_FAIL));
                }
            }

            // onFail only reports the error; the caller's callback is not notified from here.
            @Override
            public void onFail(int code, String message) {
                MakeupReporter.saveCloudError(appContext, message);
            }
        });
    }


    /**
     * 获取图片的尺寸(width/height)，并处理图片的旋转
     */
    private Pair<Integer, Integer> readImageSize(String imagePath) {
        // inJustDecodeBounds reads only the header dimensions without allocating pixels. For a
        // file that cannot be decoded, BitmapFactory sets outWidth and outHeight to -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // If EXIF cannot be read, orientation stays ORIENTATION_NORMAL, so the size remains as
        // decoded.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 90 or 270 degree rotation swaps the axes: a stored 4000x3000 image tagged ROTATE_90 is
        // reported as 3000 wide and 4000 high. Other orientation values keep the decoded order.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        return new Pair(width, height);
    }

    /**
     * 第三方app传递id信息 用来区分 用户
     */
    public void cacheValue(String roleId, String serverId) {
        // Role and server ids are stored together in SessionConfig; no request is made.
        SessionConfig.getInstance().setRoleAndServer(roleId, serverId);
    }

    /**
     * Final step of uploadMediaList: sends the info JSON, image list, gender, ext and tags in one
     * saveFace call, and reports the save only on success.
     */
    private void submitFace(String infoJson, List<ImgItem> imgItemList, Gender gender, String ext, List<Integer> tagIds, PFResponseCallback<String> callback) {
        repository.saveFace(infoJson, imgItemList, gender, ext, tagIds, new ResponseCallback<String>() {

            @Override
            public void onFailure(PFHttpException throwable) {
                notifyFailure(callback, new PinchFaceException(throwable.getMessage(), throwable));
            }

            @Override
            public void onSuccess(String response) {
                MakeupReporter.saveMakeups(appContext);
                notifySuccess(callback, response);
            }
        });
    }

    /**
     * 自定义请求
     */
    public void queryWithParams(String url, boolean useToken, Map<String, String> params, PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        // The url, the token flag and the params go straight to repository.send, which decides how
        // the token flag is applied.
        repository.send(url, useToken, params, new ResponseCallbackAdapter(callback));
    }

    /**
     * Wraps each path in a MediaInfo in input order, so the submitted image items follow the
     * caller's list. Valid cached credentials go straight to upload; otherwise credentials are
     * fetched first. A fetch failure is reported with the GET_CREDENTIAL_FAIL message and the HTTP
     * exception as cause.
     */
    public void uploadMediaList(final List<String> imagePathList, final String infoJson, List<Integer> tagIds, final Gender gender, final String ext, final PFResponseCallback<String> callback) {
        if (!checkInit(callback)) {
            return;
        }
        final List<MediaInfo> mediaInfoList = new ArrayList<>();
        for (String imagePath : imagePathList) {
            mediaInfoList.add(new MediaInfo(imagePath));
        }
        if (UploadState.getInstance().isValid()) {
            uploadMedia(infoJson, gender, ext, tagIds, callback, mediaInfoList);
        } else {
            fetchCredentials(new ResponseCallback<ApiResponse<CredentialVo>>() {
                @Override
                public void onFailure(PFHttpException e) {
                    notifyFailure(callback, new PinchFaceException(PinchFaceError.GET_CREDENTIAL_FAIL.errMsg, e));
                }

                @Override
                public void onSuccess(ApiResponse<CredentialVo> data) {
                    uploadMedia(infoJson, gender, ext, tagIds, callback, mediaInfoList);
                }
            });
        }
    }


    /**
     * 初始化网络库
     */
    private synchronized void ensureRepository() {
        // Synchronized with a null check, so the UUID callback thread and the direct init path
        // cannot build two repositories. A repeated init keeps the first repository.
        if (this.repository == null) {
            this.repository = new ApiServiceImpl(new PFHttpClient(new CommonParamsInterceptor(appContext)));
        }
    }

    /**
     * 打印sdk内部日志
     */
    public void setDebug(boolean debug) {
        // Toggles both the SDK logger and the COS manager's logging together.
        PinchLog.setDebugEnabled(debug);
        CosManager.getInstance().setLogDebug(debug);
        if (debug) {
            Log.e("One_PinchFaceSDK", "debug log is enabled");
        }
    }

    /**
     * Plain pass-through for requests that need no reporting: it forwards failures and successes
     * unchanged through the main-thread helpers. It is static and holds only the caller's
     * callback.
     */
    private final static class ResponseCallbackAdapter implements ResponseCallback<String> {

        private final PFResponseCallback<String> callback;

        private ResponseCallbackAdapter(PFResponseCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(PFHttpException throwable) {
            notifyFailure(callback, new PinchFaceException(throwable.getMessage(), throwable));
        }

        @Override
        public void onSuccess(String response) {
            notifySuccess(callback, response);
        }
    }


    /**
     * Requires both the initialized flag and a built repository. Unlike notifyFailure, this
     * delivers the NOT_INIT failure synchronously on the calling thread, and it requires a
     * non-null callback. The log names the caller through StackTraceUtil.
     */
    private boolean checkInit(BaseApiCallback callback) {
        if (!SessionConfig.getInstance().isInitialized() || repository == null) {
            PinchLog.error("One_PinchFaceSDK", "must be call start method before call " + StackTraceUtil.getCallerMethod());
            callback.onFailure(new PinchFaceException(PinchFaceError.NOT_INIT));
            return false;
        }
        return true;
    }

}
