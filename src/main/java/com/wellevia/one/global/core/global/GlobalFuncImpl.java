/*
 * Adapts the generic push and sharing interface to GlobalSDKUIPlatform. Push-enable queries and
 * changes go to the platform, and their results are relayed to the caller's callback. User binding
 * needs an activity recorded earlier in GlobalCache. Sharing checks the request, writes any
 * embedded image bytes to a JPEG file in the external cache, and maps the platform enum to the
 * builder's integer code through getRealPlatform. It then builds a ShareObj and relays the three
 * share outcomes. Every relay checks the caller's callback for null, so callers may pass none.
 */
package com.wellevia.one.global.core.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.IFuncAPI;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GlobalFuncImpl implements IFuncAPI {

    /**
     * Reports success at once without contacting the platform; the platform's registerSdkPush call
     * is made in bindUserId instead.
     */
    @Override
    public void registerPush(final IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        //直接回调成功
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, final IOneGlobalSDKCallback.ValueCallBack<Boolean> callBack) {
        // The Boolean from the platform is passed through unchanged, and failures keep the
        // platform's own error code and message.
        GlobalSDKUIPlatform.getInstance().getPushNotificationEnabledWithCompletion(activity, new IGlobalSdkAPICallback.ICommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callBack != null) callBack.onSuccess(aBoolean);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callBack != null) callBack.onFail(errorCode, msg);
            }
        });
    }

    @Override
    public void setProviderPushState(boolean notifyOpened, final IOneGlobalSDKCallback.ICommonCallback callback) {

        // Takes the activity from GlobalCache rather than a parameter, so it relies on one having
        // been recorded earlier. The platform's success payload is dropped because the caller's
        // callback takes no value.
        GlobalSDKUIPlatform.getInstance().setPushNotificationEnabled(GlobalCache.getDefault().getCurActivity(),
                notifyOpened, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }


    @Override
    public void bindUserId(String uid, String registerID, IOneGlobalSDKCallback.ICommonCallback callback) {
        // Without a recorded activity the call fails with code -1 and the platform is never
        // called.
        if (GlobalCache.getDefault().getCurActivity() == null) {
            if (callback != null) {
                callback.onFail(-1, "current activity is null ,please call init method first");
            }
            return;
        }
        // registerID is passed before uid here. Success is reported as soon as this call returns,
        // not after any confirmation from the platform.
        GlobalSDKUIPlatform.getInstance().registerSdkPush(GlobalCache.getDefault().getCurActivity(), registerID, uid);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        //暂不提供
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        // 暂不提供
    }

    @Override
    public void updatePushNotDisturb(final NoDisturbInfo data, final IOneGlobalSDKCallback.ICommonCallback callback) {
        //暂不提供
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack callback) {
        // 暂不提供
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> list, IOneGlobalSDKCallback.ICommonCallback callback) {
        // 暂不提供
    }

    @Override
    public PushStatus getPushStatus() {
        return new PushStatus();
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        //暂不提供
    }

    /**
     * Checks run in this order: data, then platform and type, then platform support, then text
     * type. Each failure reports -1 and returns before any file is written.
     */
    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType type, ShareMixData data, final IOneGlobalSDKCallback.IShareCallback callback) {
        //校验数据
        if (data == null) {
            if (callback != null) {
                callback.onFail(-1, "share data is null ");
            }
            return;
        }
        if ((platform == null) || type == null) {
            if (callback != null) {
                callback.onFail(-1, "share platform or type is incorrect ");
            }
            return;
        }
        // 不支持分享
        if (platform.getType() < ShareMixPlatform.WX_Session.getType()) {
            if (callback != null) {
                callback.onFail(-1, "Not support sharing platform.");
            }
            return;
        }

        if (type == ShareMixType.TEXT) {
            if (callback != null) {
                callback.onFail(-1, "Not support text sharing, only supporting image and link sharing.");
            }
            return;
        }
        FileOutputStream outputStream = null;
        int realPlatform = getRealPlatform(platform);

        // 0 means link and 2 means image; the value stays 0 for any type other than IMAGE, and it
        // picks the builder branch below.
        int shareType = 0; //链接分享
        if (type == ShareMixType.IMAGE) {
            //如果是图片分享
            shareType = 2;
            // At least one image source is required. A local path starting with http is refused,
            // which also covers https.
            if ((data.localImagePath == null) && (data.imageData == null)) {
                if (callback != null) {
                    callback.onFail(-1, "share image  is null ");
                }
                return;
            }
            if (data.localImagePath != null) {
                if (data.localImagePath.startsWith("http") || data.localImagePath.startsWith("https")) {
                    if (callback != null) {
                        callback.onFail(-1, "not support web image ");
                    }
                    return;
                }
            }
            //保存图片数据为 本地文件
            if (data.imageData != null) {
                // Embedded bytes take priority: if both imageData and localImagePath are given,
                // the decoded bitmap is written out and its path replaces localImagePath.
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data.imageData, 0, data.imageData.length);
                    if (bitmap == null) {
                        if (callback != null) {
                            callback.onFail(-1, "share image data decode fail ");
                        }
                        return;
                    }
                    // The file name is fixed, so each image share overwrites the previous one; a
                    // cache directory /x/cache gives /x/cache/share.jpg.
                    String imagePath = context.getExternalCacheDir().getAbsolutePath() + "/share.jpg";
                    File file = new File(imagePath);
                    outputStream = new FileOutputStream(file);
                    // Written as JPEG at quality 100, so byte data in any other format is
                    // re-encoded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    //设置为 本地待分享图片地址
                    data.localImagePath = imagePath;
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFail(-1, "share image data fail by exception " + e.getMessage());
                    }
                    return;
                } finally {
                    // Closing in finally releases the stream on both success and IOException; a
                    // failure while closing is ignored.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            //不做处理
                        }
                    }
                }
            }
        } else if (type == ShareMixType.LINK) {
            if (data.webPageUrl == null) {
                if (callback != null) {
                    callback.onFail(-1, "share link  is null ");
                }
                return;
            }
        } else {
            // Unhandled types only log and then continue as link shares, since shareType is still
            // 0.
            LogUtils.i("分享了全球不支持的数据类型");
        }

        //构建分享对象
        ShareObj.Builder builder = new ShareObj.Builder()
                .setSharePlatform(realPlatform)
                .setShareType(shareType);
        if (shareType == 0) {
            //链接分享
            builder.setWebLink(data.webPageUrl);
        } else {
            //图片分享

            File fileToShare = new File(data.localImagePath);
            // Schedules deletion for when the JVM exits, not for when sharing ends.
            fileToShare.deleteOnExit();
            // The authority is the app package plus .globalSDK.fileProvider, e.g.
            // com.example.app.globalSDK.fileProvider. It must match a FileProvider declared in the
            // manifest whose paths cover the file, or getUriForFile throws
            // IllegalArgumentException.
            Uri imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".globalSDK.fileProvider", fileToShare);
            builder.setImgUri(imgUri);
        }

        // Code 12 comes only from WX_Session or WX_TimeLine, so the scene is set only for those: 0
        // for WX_Session, 1 for the other.
        if (realPlatform == 12) {
            //设置微信分享类型
            if (platform == ShareMixPlatform.WX_Session) {
                //分享到朋友
                builder.setShareScene(0);
            } else {
                //分享到朋友圈
                builder.setShareScene(1);
            }
        }
        ShareObj shareSSO = builder.build();

        // The platform's outcomes map one to one onto cancel, success and fail. A platform failure
        // carries no detail, so -1 with a fixed message is reported.
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(context, shareSSO, new IGlobalSdkAPICallback.IShareCallback() {
            @Override
            public void onShareCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onShareSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onShareFail() {
                if (callback != null) {
                    callback.onFail(-1, "share fail");
                }
            }
        });

    }

    /**
     * Maps each enum constant to the platform's integer code by identity; for example, LINE gives
     * 4 and TELEGRAM gives 18. Both WX constants share 12, and any other constant is logged and
     * given 1, the same code as Facebook.
     */
    private int getRealPlatform(ShareMixPlatform platform) {
        // 不支持的平台记录日志后按 Facebook 处理
        if (platform == ShareMixPlatform.Facebook) {
            return 1;
        } else if (platform == ShareMixPlatform.LINE) {
            return 4;
        } else if (platform == ShareMixPlatform.NAVER) {
            return 10;
        } else if (platform == ShareMixPlatform.Ins) {
            return 16;
        } else if (platform == ShareMixPlatform.TWITTER) {
            return 3;
        } else if (platform == ShareMixPlatform.VK) {
            return 9;
        } else if (platform == ShareMixPlatform.WX_Session || platform == ShareMixPlatform.WX_TimeLine) {
            return 12;
        } else if (platform == ShareMixPlatform.TIKTOK) {
            return 17;
        } else if (platform == ShareMixPlatform.DISCORD) {
            return 19;
        } else if (platform == ShareMixPlatform.TELEGRAM) {
            return 18;
        } else {
            LogUtils.i("分享了不支持的 平台 类型");
            return 1;
        }
    }

    @Override
    public boolean isInstalledApp(ShareMixPlatform platform) {
        return false;
    }
}
