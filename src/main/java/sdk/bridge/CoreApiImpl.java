/*
 * Bridges the game-facing push and share callback API onto the global SDK platform. Push calls
 * either forward to GlobalSDKUIPlatform and translate its callbacks into the caller's callback
 * types, or, for mainland-only features, fail at once with code -1. Sharing checks the request,
 * turns in-memory image bytes into a cached JPEG, and builds a ShareObj from numeric platform,
 * type and scene codes. It then relays success, cancel or failure back to the caller. bindUserId,
 * setProviderPushState and getPushStatus read the activity or context kept by ActivityHolder, so
 * that holder must be filled before they run.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import app.log.SdkLogger;

import api.OneGlobalSdkCallbackApi;

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.platform.PushRegisterManager;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CoreApiImpl implements OneGlobalSdkCallbackApi {

    @Override
    public void registerPush(
            IOneGlobalSDKCallback.IRegisterPushCallback callback
    ) {
        // No registration happens here: success is reported at once whenever a callback is given.
        if (callback != null) {
            callback.onSuccess();
        }
    }


    @Override
    public void bindUserId(
            String userId,
            String pushToken,
            IOneGlobalSDKCallback.ICommonCallback callback
    ) {
        // Registration needs a live activity from ActivityHolder; without one the caller gets -1
        // and a hint to run init first.
        if (ActivityHolder.getInstance().getActivity() == null) {
            if (callback != null) {
                callback.onFail(-1, "current activity is null ,please call init method first");
            }
            return;
        }

        // Success is reported as soon as registerSdkPush returns, since no result from it is
        // awaited here.
        GlobalSDKUIPlatform.getInstance().registerSdkPush(ActivityHolder.getInstance().getActivity(), userId, pushToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        // Unbinding has no global counterpart, so it always fails with -1.
        notSupported(callback);
    }

    /**
     * Push messages are not handed to the game on the global side; the listener is not kept.
     */
    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {

    }


    @Override
    public void setProviderPushState(boolean enabled, IOneGlobalSDKCallback.ICommonCallback callback) {
        // The platform's result object is dropped; the caller only sees a plain success, or the
        // platform's own failure code and text.
        GlobalSDKUIPlatform.getInstance().setPushNotificationEnabled(ActivityHolder.getInstance().getActivity(), enabled, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override
            public void onFail(int code, String desc) {
                if (callback != null) {
                    callback.onFail(code, desc);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callback) {
        // Unlike the other push calls, this one uses the activity passed in rather than the one in
        // ActivityHolder.
        GlobalSDKUIPlatform.getInstance().getPushNotificationEnabledWithCompletion(activity, new IGlobalSdkAPICallback.ICommonCallBack<Boolean>() {
            @Override
            public void onFail(int code, String desc) {
                if (callback != null) {
                    callback.onFail(code, desc);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }


    // Push types and no-disturb times are the mainland push SDK's; the global side has neither and
    // answers "not supported" (-1), as for its other mainland-only calls.
    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack back) {
        if (back != null) {
            back.onFail(-1, NOT_SUPPORTED);
        }
    }
    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack back) {
        if (back != null) {
            back.onFail(-1, NOT_SUPPORTED);
        }
    }


    @Override
    public void updatePushTypeList(List<PushTypeInfo> infoList, IOneGlobalSDKCallback.ICommonCallback callback) {
        notSupported(callback);
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        notSupported(callback);
    }

    /**
     * Shared failure text for every unsupported call, always paired with code -1.
     */
    private static final String NOT_SUPPORTED = "not supported by global SDK";

    /**
     * Serves only ICommonCallback; the two getters above call onFail themselves because their
     * callback types differ.
     */
    private static void notSupported(IOneGlobalSDKCallback.ICommonCallback callback) {
        if (callback != null) {
            callback.onFail(-1, NOT_SUPPORTED);
        }
    }

    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType shareType, ShareMixData data, IOneGlobalSDKCallback.IShareCallback callback) {
        // Checks run in a fixed order, and the first failing one ends the call with code -1:
        // missing data, missing platform or type, platform out of range, then text type.
        if(data==null){
            if (callback != null) {
                callback.onFail(-1, "share data is null ");
            }
            return;
        }
        if (platform == null || shareType == null) {
            if (callback != null) {
                callback.onFail(-1, "share platform or type is incorrect ");
            }
            return;
        }
        // Any platform whose type value is below WX_Session's is rejected, whatever
        // toSharePlatformCode would map it to.
        if (platform.getType() < ShareMixPlatform.WX_Session.getType()) {
            if (callback != null) {
                callback.onFail(-1, "Not support sharing platform.");
            }
            return;
        }

        if (shareType == ShareMixType.TEXT) {
            if (callback != null) {
                callback.onFail(-1, "Not support text sharing, only supporting image and link sharing.");
            }
            return;
        }
        int sharePlatform = toSharePlatformCode(platform);
        // share type code of the global SDK: 0 = web link, 2 = image
        int shareTypeCode = -1;
        if (shareType == ShareMixType.IMAGE) {
            shareTypeCode = 2;
            // An image share needs either a local path or raw bytes. When both are present, the
            // bytes win and the path is replaced below.
            if (data.localImagePath != null || data.imageData != null) {
                // Only paths starting with "http" are refused; any other path is handed on to the
                // FileProvider as a local file.
                if (data.localImagePath != null && (data.localImagePath.startsWith("http") || data.localImagePath.startsWith("https"))) {
                    if (callback != null) {
                        callback.onFail(-1,"not support web image ");
                    }
                    return;
                }

                if (data.imageData != null) {
                    FileOutputStream fos = null;
                    try {
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // which is caught just below.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data.imageData, 0, data.imageData.length);
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onFail(-1, "share image data decode fail ");
                            }
                            return;
                        }
                        // Always the same file name, so each byte-based share overwrites the
                        // previous cached image.
                        String sharePath = context.getExternalCacheDir().getAbsolutePath() + "/share.jpg";
                        File file = new File(sharePath);
                        fos = new FileOutputStream(file);
                        // Re-encoded as JPEG at full quality whatever format the original bytes
                        // were in.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        // Writes the new path back into the caller's ShareMixData, so the object
                        // leaves this call changed.
                        data.localImagePath = sharePath;
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onFail(-1, "share image data fail by exception " + e.getMessage() );
                        }
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }else{
                // Neither a path nor bytes were given, so there is nothing to share.
                if (callback != null) {
                    callback.onFail(-1,  "share image  is null ");
                }
                return;
            }

        } else if (shareType == ShareMixType.LINK) {
            shareTypeCode = 0;
            // Only null is rejected; an empty URL passes through to the builder.
            if (data.webPageUrl == null) {
                if (callback != null) {
                    callback.onFail(-1,  "share link  is null ");
                }
                return;
            }
        }else{
            // Logs a message and then treats any other share type as a link share with code 0.
            SdkLogger.logInfo("分享了全球不支持的数据类型");
            shareTypeCode = 0;
        }
        ShareObj.Builder builder = new ShareObj.Builder()
                .setSharePlatform(sharePlatform)
                .setShareType(shareTypeCode);

        // shareTypeCode is 0 or 2 here, because every other branch either sets one of these values or
        // returns.
        if (shareTypeCode == 0) {
            builder.setWebLink(data.webPageUrl);
        } else {
            // Asks for the file to be deleted when the VM exits normally; it is not removed after
            // the share finishes.
            File file = new File(data.localImagePath);
            file.deleteOnExit();
            // The authority must match a FileProvider declared for this package, and the file must
            // lie under a path it covers, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".globalSDK.fileProvider", file);
            builder.setImgUri(uri);
        }
        // WeChat: scene 0 = session, 1 = timeline
        if (sharePlatform == 12) {
            // Only WX_Session and WX_TimeLine map to code 12, so the else branch here is always
            // the timeline.
            if (platform == ShareMixPlatform.WX_Session) {
                builder.setShareScene(0);
            } else {
                builder.setShareScene(1);
            }
        }

        ShareObj shareObj = builder.build();
        // The caller's callback is only reached through these three platform callbacks, after the
        // share screen returns.
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(context, shareObj, new IGlobalSdkAPICallback.IShareCallback() {
            @Override
            public void onShareSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onShareCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onShareFail() {
                if (callback != null) {
                    // The platform gives no reason for the failure, so a fixed -1 and text are
                    // reported.
                    callback.onFail(-1, "share fail");
                }
            }
        });
    }



    // Maps a platform to the share platform code of the global SDK
    private int toSharePlatformCode(ShareMixPlatform platform){
        // Several platforms can share one code: for example, WX_Session and WX_TimeLine both map
        // to 12, and the scene set in share tells them apart.
        if(platform==ShareMixPlatform.Facebook){
            return 1;
        }else if(platform==ShareMixPlatform.LINE){
            return 4;
        }else if(platform==ShareMixPlatform.NAVER){
            return 10;
        }else if(platform==ShareMixPlatform.Ins){
            return 16;
        }else if(platform==ShareMixPlatform.TWITTER){
            return 3;
        }else if(platform==ShareMixPlatform.VK){
            return 9;
        }else if(platform==ShareMixPlatform.WX_Session||platform==ShareMixPlatform.WX_TimeLine){
            return 12;
        }else if(platform==ShareMixPlatform.TIKTOK){
            return 17;
        }else if(platform==ShareMixPlatform.TELEGRAM){
            return 18;
        }else if(platform==ShareMixPlatform.DISCORD){
            return 19;
        }else {
            SdkLogger.logInfo("分享了不支持的 平台 类型");
            // Logs a message and falls back to 1, the same code Facebook gets.
            return 1;
        }
    }

    @Override
    public PushStatus getPushStatus() {
        // The app's switch is the server push state setProviderPushState sets; the system's is
        // whether notifications are allowed for the app.
        PushStatus status = new PushStatus();
        // PushRegisterManager supplies the app-side flag, read at call time.
        status.setAppOpen(PushRegisterManager.isPushAvailable());
        // Uses the context held by ActivityHolder, so it needs the same setup as bindUserId.
        status.setSysOpen(NotificationManagerCompat.from(ActivityHolder.getInstance().getContext()).areNotificationsEnabled());
        return status;
    }
}
