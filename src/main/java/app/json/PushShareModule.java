/*
 * Bridges the global SDK interface to an optional push library (PushAgent) and an optional share
 * library (OneShareAPI). Each push method first probes for the push class by name and returns
 * after a log line when it is absent. initConfig must run first: registerPush uses its context,
 * appId and appKey, and share fails while appId or appKey is empty. Push results are copied field
 * by field between the push library's beans and the global beans, with null-checked callback
 * adapters. share picks a builder from the share type, any Weibo super-group data and a numeric
 * platform code.
 */
package app.json;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;


import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.IShareInitCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;
import com.brimemex.oneshare.open.builder.ImageBiliTopicBuilder;
import com.brimemex.oneshare.open.builder.ImageBuilder;
import com.brimemex.oneshare.open.builder.ImageSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.TextBuilder;
import com.brimemex.oneshare.open.builder.TextSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.WebPageBuilder;
import com.brimemex.oneshare.open.builder.WebSuperGroupBuilder;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.ShareWeiboData;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.PushAgent;
import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;

import app.log.SdkLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送、分享模块
 */
public class PushShareModule implements api.OneGlobalSdkCallbackApi {

    /**
     * Set only by initConfig. registerPush and share read these three fields, and they stay null
     * until initConfig is called.
     */
    private Context context;
    private String appId;
    private String appKey;

    /**
     * registerPush sets this to true as soon as PushAgent is found, before initPushSDK reports. It
     * does not mean that initialisation succeeded.
     */
    boolean pushRegistered = false;


    /**
     * Stores the values as given, without checks. Call it before registerPush and share, which
     * read these fields.
     */
    public void initConfig(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }


    @Override
    public void bindUserId(String extInfo, String source, IOneGlobalSDKCallback.ICommonCallback iCommonCallback) {
        try {
            // Class.forName throws ClassNotFoundException when the push library is not packaged.
            // The method then returns without calling iCommonCallback, so the caller gets no reply
            // at all. The same probe, with the same silent return, opens every push method below.
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // The user id is taken from the core OneSDK session, while extInfo and source pass through
        // unchanged. The push result goes to iCommonCallback.
        PushAgent.setUserId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), extInfo, source, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iCommonCallback != null) {
                    iCommonCallback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack iGetPushNoDisturbCallBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.getPushNotDisturbInfo(new IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo>() {
            @Override
            public void onSuccess(PushNotDisturbInfo data) {
                // Copies the three do-not-disturb fields into the global NoDisturbInfo bean. The
                // times are passed through unconverted.
                NoDisturbInfo info = new NoDisturbInfo();
                info.setNotDisturb(data.isNotDisturb());
                info.setNotDisturbEndTime(data.getNotDisturbEndTime());
                info.setNotDisturbStartTime(data.getNotDisturbStartTime());
                if (iGetPushNoDisturbCallBack != null) {
                    iGetPushNoDisturbCallBack.onSuccess(info);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iGetPushNoDisturbCallBack != null) {
                    iGetPushNoDisturbCallBack.onFail(code, msg);

                }
            }
        });
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> valueCallBack) {
        // No class probe is needed here, because getPushStatus has one. Only the app-level switch
        // (isAppOpen) is reported, not the system one. The activity is unused, and the callback is
        // called synchronously.
        if (valueCallBack != null) {
            valueCallBack.onSuccess(getPushStatus().isAppOpen());
        }
    }

    @Override
    public PushStatus getPushStatus() {
        // Starts from a default PushStatus so the result is never null. When the push SDK is
        // missing, or the query returns null or throws an Exception, the defaults are returned
        // unchanged.
        PushStatus pushStatus = new PushStatus();
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return pushStatus;
        }
        try {
            // Any Exception from the query is logged and swallowed below, so this method never
            // throws to its caller.
            WPPushStatus wpStatus = PushAgent.getPushStatus();
            if (wpStatus != null) {
                pushStatus.setAppOpen(wpStatus.isAppOpen());
                pushStatus.setSysOpen(wpStatus.isSysOpen());
            }
        } catch (Exception e) {
            SdkLogger.logInfo("getPushStatus fail:" + e.getMessage());
        }
        return  pushStatus;
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack iGetPushTypeCallBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.getPushTypeInfoList(new IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>>() {
            @Override
            public void onSuccess(List<WMPushTypeInfo> data) {
                // When the push library returns an empty list, an empty list is still delivered
                // through onSuccess, not onFail.
                List<PushTypeInfo> list = new ArrayList<>();
                if (!data.isEmpty()) {
                    for (WMPushTypeInfo info : data) {
                        PushTypeInfo pushTypeInfo = new PushTypeInfo();
                        pushTypeInfo.setPushType(info.getPushType());
                        pushTypeInfo.setName(info.getName());
                        pushTypeInfo.setOpen(info.isOpen());
                        list.add(pushTypeInfo);
                    }
                }
                if (iGetPushTypeCallBack != null) {
                    iGetPushTypeCallBack.onSuccess(list);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iGetPushTypeCallBack != null) {
                    iGetPushTypeCallBack.onFail(code, msg);

                }
            }
        });
    }

    @Override
    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
            pushRegistered = true;
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("不包含Push 不用初始化");
            return;
        }
        // initPushSDK reports asynchronously.
        PushAgent.initPushSDK(context, appId, appKey, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    @Override
    public void setProviderPushState(boolean open, IOneGlobalSDKCallback.ICommonCallback iCommonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // The open flag is passed unchanged. This adapter implements the push library's
        // status-changed callback, not the plain push callback.
        PushAgent.setProviderPushState(open, new IPushCallBack.OnPushStatusChangedCallBack() {
            @Override
            public void onSuccess() {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iCommonCallback != null) {
                    iCommonCallback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // Each incoming WPMessage is copied into a PushMsg with six fields: app id, message id,
        // title, content, ext and extSdk. It is copied only when a listener was given.
        PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
            @Override
            public boolean onReceiveMsg(WPMessage message) {
                if (listener != null) {
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.setAppId(message.getAppId());
                    pushMsg.setMessageId(message.getMessageId());
                    pushMsg.setTitle(message.getTitle());
                    pushMsg.setContent(message.getContent());
                    pushMsg.setExt(message.getExt());
                    pushMsg.setExtSdk(message.getExtSdk());
                    listener.onReceiveMsg(pushMsg);
                }
                // Returns false for every message, whether or not a listener is set.
                return false;
            }
        });
    }

    /**
     * Maps a mix platform to the numeric code used by the share builders. Any platform not listed
     * here yields 0, which the share SDK takes as WeChat chat (WX_Session). A null platform would
     * throw in the switch, so share checks for null before calling this.
     */
    private static int  toPlatformCode(ShareMixPlatform platform){
        // Starts at 0, so any enum constant without a case keeps the default.
        int platformCode = 0;
        switch (platform) {
            case WX_TimeLine:
                platformCode = 1;
                break;
            case SINA:
                platformCode = 2;
                break;
            case QQ:
                platformCode = 3;
                break;
            case QQ_ZONE:
                platformCode = 4;
                break;
            case BILIBILI:
                platformCode = 5;
                break;
        }
        return platformCode;
    }


    @Override
    public void share(Context activity, ShareMixPlatform platform, ShareMixType shareType, ShareMixData data, IOneGlobalSDKCallback.IShareCallback shareCallback) {
        try {
            Class.forName("com.brimemex.oneshare.open.OneShareAPI");
            // The parameter named activity is any Context. appId and appKey come from initConfig,
            // so a share before initConfig fails here with code -1.
            if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                if (shareCallback != null) {
                    shareCallback.onFail(-1, "param is null or not init");
                }
                return;
            }
            // The share library is initialised again on every share call, with empty init
            // callbacks. The share below goes ahead without waiting for the init result.
            OneShareAPI.INSTANCE.init(activity, appId, appKey, new IShareInitCallback() {
                @Override
                public void onInitFailed(String s) {

                }

                @Override
                public void onInitSucceed() {

                }
            });
        } catch (ClassNotFoundException e) {
            // When the share library is absent, shareCallback is never called.
            SdkLogger.logInfo("不包含Share 不用初始化");
            return;
        }

        // This check runs after init, so a call with a null platform or type still initialises the
        // share library first.
        if (platform == null || shareType == null) {
            if (shareCallback != null) {
                shareCallback.onFail(-1, "platform or shareType is null ");
            }
            return;
        }
        // The data is serialised only for this log line and is not sent anywhere.
        SdkLogger.logInfo("分享数据" + JsonUtils.toJson(data));

        // Rejects any platform whose getType() is equal to or greater than Facebook's, Facebook
        // included, before any builder is created.
        if (platform.getType() >= ShareMixPlatform.Facebook.getType()) {
            if (shareCallback != null) {
                shareCallback.onFail(-1, "Not support sharing platform.");

            }
            return;
        }


        // Adapts the share SDK result to the global callback: a failure or exception reaches it
        // as code -1 with its message.
        IOneShareCallback callback = new IOneShareCallback() {
            @Override
            public void onShareSucceed(int platformId) {
                if (shareCallback != null) {
                    SdkLogger.logInfo("分享成功 platform->>" + platformId);
                    shareCallback.onSuccess();
                }
            }

            @Override
            public void onShareFailed(int platformId, String msg) {
                if (shareCallback != null) {
                    shareCallback.onFail(-1, msg);
                }
            }

            @Override
            public void onShareCancelled(int platformId) {
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
            }

            @Override
            public void handleShareException(Exception e) {
                if (shareCallback != null) {
                    shareCallback.onFail(-1, e.getMessage());
                }
            }
        };

        // For example, QQ gives 3 and BILIBILI gives 5; the image branch below checks for 5.
        int platformCode = toPlatformCode(platform);
        SdkLogger.logInfo("分享的实际平台->" + platform);
        // In the text path, data.title becomes the title and data.content the body text; image and
        // link shares instead use the title as text.
        if (shareType == ShareMixType.TEXT) {
            AbstractOneShareBuilder builder;
            // The super-group builders are chosen only when Weibo data is present with a non-empty
            // superGroup. The same test recurs in the image and link paths.
            if (data.shareWeiboData != null && !TextUtils.isEmpty(data.shareWeiboData.superGroup)) { //分享到超级话题
                String shareEx = null;
                if (data.shareWeiboData.extraInfo != null) {
                    // Non-null extraInfo is serialised to JSON. Otherwise the extra parameter
                    // stays null.
                    shareEx = JsonUtils.toJson(data.shareWeiboData.extraInfo);
                }
                builder = ShareAction.newAction(TextSuperGroupBuilder.class, platformCode, callback)
                        .withSecName(data.shareWeiboData.section)
                        .withSgName(data.shareWeiboData.superGroup)  //超话名称
                        .withSgExtParam(shareEx)  //附加信息字段
                        .setTitle(data.title);
                OneShareAPI.INSTANCE.share(builder
                        .setText(data.content).build(), activity);

            } else {
                builder = ShareAction.newAction(TextBuilder.class, platformCode, callback)
                        .setTitle(data.title);
                OneShareAPI.INSTANCE.share(builder
                        .setText(data.content).build(), activity);
            }

        } else {
            AbstractOneShareBuilder builder;
            if (shareType == ShareMixType.IMAGE) {   //分享图片
                // The image source is chosen in priority order: raw bytes, then a local path, then
                // a network URL. The result is either a Bitmap or a String.
                Object shareImagePath = null;  //图片路径
                if (data.imageData != null) {  //图片数据 byte[]数据
                    // With both dimensions set, the bytes are read as raw ARGB_4444 pixels, 2
                    // bytes per pixel. For example, 100×50 needs at least 10,000 bytes, and
                    // copyPixelsFromBuffer throws when the buffer holds fewer.
                    if (data.imageWidth != 0 && data.imageHeight != 0) {
                        Bitmap bitmap = Bitmap.createBitmap(data.imageWidth, data.imageHeight, Bitmap.Config.ARGB_4444);
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data.imageData));
                        shareImagePath = bitmap;
                    } else {
                        // With either dimension at 0, the bytes are treated as an encoded image.
                        // decodeByteArray returns null when it cannot decode them, and that null
                        // goes on to the builder.
                        shareImagePath = BitmapFactory.decodeByteArray(data.imageData, 0, data.imageData.length);
                    }

                    SdkLogger.logInfo("分享图片 bitmap" + shareImagePath);
                } else if (!TextUtils.isEmpty(data.localImagePath)) {  //图片本地地址
                    shareImagePath = data.localImagePath;

                    SdkLogger.logInfo("分享图片 地址-> " + shareImagePath);

                } else {  //图片网络地址

                    // netImageUrl is used without a check, so the builder may receive null when no
                    // source was given.
                    shareImagePath = data.netImageUrl;

                    SdkLogger.logInfo("分享图片 地址-> " + shareImagePath);

                }

                SdkLogger.logInfo("分享图片开始" + shareImagePath);
                if (data.shareWeiboData != null && !TextUtils.isEmpty(data.shareWeiboData.superGroup)) { //分享到超级话题
                    String shareEx = null;
                    if (data.shareWeiboData.extraInfo != null) {
                        shareEx = JsonUtils.toJson(data.shareWeiboData.extraInfo);
                    }
                    builder = ShareAction.newAction(ImageSuperGroupBuilder.class, platformCode, callback)
                            .withSecName(data.shareWeiboData.section)
                            .withSgName(data.shareWeiboData.superGroup)  //超话名称
                            .withSgExtParam(shareEx)  //附加信息字段
                            .withImagePath(shareImagePath);
                } else {
                    // Code 5 is BILIBILI, which gets the topic builder so that data.topicId is
                    // attached.
                    if (platformCode == 5) {
                       builder = ((ImageBiliTopicBuilder) ShareAction.newAction(ImageBiliTopicBuilder.class, platformCode, callback)).withTopicId(data.topicId).withImagePath(shareImagePath);
                    } else {
                       builder = ShareAction.newAction(ImageBuilder.class, platformCode, callback)
                                .withImagePath(shareImagePath);
                    }
                    // Only the non-super-group path sets the page URL, and it marks the share as
                    // image-only when the title is empty.
                    builder = ((ImageBuilder) builder)
                            .withUrl(data.webPageUrl)
                            .withOnlyShareImage(TextUtils.isEmpty(data.title));
                }

                // The builder is treated as ImageBuilder for the common setters. The title serves
                // as both title and text, and the content becomes the description.
                OneShareAPI.INSTANCE.share(((ImageBuilder) builder)
                        .setTitle(data.title)
                        .setDescription(data.content)
                        .setText(data.title)
                        .build(), activity);
            } else {   //分享链接
                // The link thumbnail follows the same priority as the image path: raw bytes, then
                // local path, then network URL.
                Object thumb = null;  //图片路径
                if (data.imageData != null) {  //图片数据 byte[]数据
                    if (data.imageWidth != 0 && data.imageHeight != 0) {
                        Bitmap bitmap = Bitmap.createBitmap(data.imageWidth, data.imageHeight, Bitmap.Config.ARGB_4444);
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data.imageData));
                        thumb = bitmap;
                    } else {
                        thumb = BitmapFactory.decodeByteArray(data.imageData, 0, data.imageData.length);
                    }
                    SdkLogger.logInfo("分享图片 bitmap" + thumb);
                } else if (!TextUtils.isEmpty(data.localImagePath)) {  //图片本地地址
                    thumb = data.localImagePath;
                    SdkLogger.logInfo("分享图片 地址-> " + thumb);
                } else {

                    thumb = data.netImageUrl;
                    SdkLogger.logInfo("分享图片 地址-> " + thumb);

                }

                if (data.shareWeiboData != null && !TextUtils.isEmpty(data.shareWeiboData.superGroup)) { //分享到超级话题
                    String shareEx = null;
                    if (data.shareWeiboData.extraInfo != null) {
                        shareEx = JsonUtils.toJson(data.shareWeiboData.extraInfo);
                    }
                    builder = ShareAction.newAction(WebSuperGroupBuilder.class, platformCode, callback)
                            .withSecName(data.shareWeiboData.section)
                            .withSgName(data.shareWeiboData.superGroup)  //超话名称
                            .withSgExtParam(shareEx)  //附加信息字段
                            .withThumb(thumb);
                } else {
                    builder = ShareAction.newAction(WebPageBuilder.class, platformCode, callback)
                            .withThumb(thumb);
                }
                // The URL and title are applied after either builder is chosen, so super-group and
                // plain link shares both carry them.
                builder = ((WebPageBuilder) builder).withUrl(data.webPageUrl) //分享链接URL
                        .setTitle(data.title);
                OneShareAPI.INSTANCE.share(builder
                        .setDescription(data.content)
                        .setText(data.title)
                        .build(), activity);
            }
        }
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback iCommonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // The Boolean result is ignored. Any success reaches the caller as a plain onSuccess.
        PushAgent.unbindUserId(new IPushCallBack.OnPushValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iCommonCallback != null) {
                    iCommonCallback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback iCommonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // The global NoDisturbInfo is copied field by field into the push library's bean. info is
        // dereferenced without a null check.
        PushNotDisturbInfo notDisturbInfo = new PushNotDisturbInfo();
        notDisturbInfo.setNotDisturb(info.isNotDisturb());
        notDisturbInfo.setNotDisturbEndTime(info.getNotDisturbEndTime());
        notDisturbInfo.setNotDisturbStartTime(info.getNotDisturbStartTime());
        PushAgent.updatePushNotDisturb(notDisturbInfo, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iCommonCallback != null) {
                    iCommonCallback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> list, IOneGlobalSDKCallback.ICommonCallback iCommonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.logInfo("没有Push Sdk 方法调用无效");
            return;
        }
        // A null or empty input list sends an empty list to the push library rather than skipping
        // the call.
        List<WMPushTypeInfo> pushTypeInfoList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (PushTypeInfo pushTypeInfo : list) {
                WMPushTypeInfo typeInfo = new WMPushTypeInfo();
                typeInfo.setPushType(pushTypeInfo.getPushType());
                typeInfo.setName(pushTypeInfo.getName());
                typeInfo.setOpen(pushTypeInfo.isOpen());
                pushTypeInfoList.add(typeInfo);
            }
        }
        PushAgent.updatePushTypeList(pushTypeInfoList, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iCommonCallback != null) {
                    iCommonCallback.onFail(code, msg);
                }
            }
        });
    }
}
