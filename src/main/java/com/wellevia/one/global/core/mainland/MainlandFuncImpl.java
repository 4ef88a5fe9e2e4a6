/*
 * Bridges the caller's push and share requests to PushAgent and the OneShare API, behind the
 * IFuncAPI interface. Most push methods first probe for PushAgent with Class.forName and return
 * early when it is absent. Otherwise they convert between this SDK's beans (NoDisturbInfo,
 * PushTypeInfo, PushMsg, PushStatus) and the push library's beans, and relay onSuccess and onFail
 * to the caller's callback. share validates its inputs, initialises OneShareAPI with the stored
 * app id and key, and maps the platform to an integer target. It then hands off to a text, image
 * or web-page helper, which switches to a super-group builder when shareWeiboData names a super
 * group. initFunc must run first, because share, isInstalledApp and registerPush read the context,
 * app id and app key it stores.
 */
package com.wellevia.one.global.core.mainland;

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
import com.brimemex.oneshare.open.builder.ImageBuilder;
import com.brimemex.oneshare.open.builder.ImageSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.TextBuilder;
import com.brimemex.oneshare.open.builder.TextSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.WebPageBuilder;
import com.brimemex.oneshare.open.builder.WebSuperGroupBuilder;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.IFuncAPI;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.ShareWeiboData;
import com.wellevia.one.global.core.LogUtils;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.PushAgent;
import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainlandFuncImpl implements IFuncAPI {
    /**
     * Context stored by initFunc; isInstalledApp and registerPush use it, while share uses its own
     * context parameter instead.
     */
    private Context context;
    /**
     * App id and key from initFunc; registerPush passes both to PushAgent.initPushSDK and share
     * passes both to OneShareAPI.init, failing with code -1 while either is null or empty.
     */
    private String appId;
    private String appKey;
    /**
     * Set to true by registerPush once PushAgent is found on the classpath, before init is
     * attempted; nothing in this class sets it back to false.
     */
    boolean hasPush = false;

    // Maps the platform to the OneShare target id
    private static int getRealTarget(ShareMixPlatform platform){
        // Any platform not matched by a case keeps 0, e.g. SINA gives 2 and QQ_ZONE gives 4;
        // platform must be non-null, since a switch on a null enum throws NullPointerException.
        int target = 0;
        switch (platform){
            case QQ:
                target = 3;
                break;
            case WX_TimeLine:
                target = 1;
                break;
            case QQ_ZONE:
                target = 4;
                break;
            case SINA:
                target = 2;
                break;
            default:
                break;
        }
        return target;
    }

    /**
     * Resolves the image to a Bitmap or a path/URL string, then builds either an image action or,
     * when shareWeiboData carries a non-empty superGroup, a super-group one, and passes it to
     * OneShareAPI with the given context and callback.
     */
    private static void shareImage(Context context, ShareMixData shareData, int target, IOneShareCallback callback) {
        // Typed as Object because it ends up holding either a Bitmap built from imageData or a
        // String path or URL, and the builders below take it as is.
        Object localBitmap ;
        if (shareData.imageData != null){
            // Non-zero width and height mean imageData holds raw pixels: ARGB_4444 uses 2 bytes
            // per pixel, so a 100x50 image needs at least 10000 bytes or copyPixelsFromBuffer
            // throws; otherwise the bytes are decoded as an encoded image.
            if (shareData.imageWidth != 0 && shareData.imageHeight != 0) {
                localBitmap = Bitmap.createBitmap(shareData.imageWidth, shareData.imageHeight, Bitmap.Config.ARGB_4444);
                ((Bitmap)localBitmap).copyPixelsFromBuffer(ByteBuffer.wrap(shareData.imageData));
            } else {
                // decodeByteArray returns null when the bytes cannot be decoded, so localBitmap
                // may be null from here on.
                localBitmap = BitmapFactory.decodeByteArray(shareData.imageData,0, shareData.imageData.length);
            }
            LogUtils.i("分享图片 bitmap"+localBitmap);
        } else {
            // 图片地址
            if (!TextUtils.isEmpty(shareData.localImagePath)) {
                // Without imageData, a non-empty local path wins; otherwise netImageUrl is used as
                // is, even when it is null or empty.
                localBitmap = shareData.localImagePath;
            } else {
                localBitmap = shareData.netImageUrl;
            }
            LogUtils.i("分享图片 地址-> "+localBitmap);
        }

        LogUtils.i("分享图片开始"+localBitmap);

        // Only a non-empty superGroup switches builders; shareWeiboData with just a section still
        // takes the plain image path.
        if (shareData.shareWeiboData!=null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)){
            String ext = null;
            if (shareData.shareWeiboData.extraInfo!=null) {
                // extraInfo is turned into a string by GsonUtils.toJson; when extraInfo is absent,
                // null goes to withSgExtParam.
                ext = GsonUtils.toJson(shareData.shareWeiboData.extraInfo);
            }
            // In this path the title is sent as both title and text, and content becomes the
            // description.
            ImageSuperGroupBuilder isg = ShareAction.newAction(ImageSuperGroupBuilder.class, target, callback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(ext)

                    .withImagePath(localBitmap)

                    .setTitle(shareData.title)
                    .setDescription(shareData.content)

                    .setText(shareData.title);
            OneShareAPI.INSTANCE.share(isg.build(),context);
        } else {

            // The only-image flag follows the title: a null or empty title sets it to true and any
            // other title to false, and webPageUrl is attached in both cases.
            ImageBuilder imageBuilder = ShareAction.newAction(ImageBuilder.class,target,callback)
                    .withImagePath(localBitmap)
                    .withUrl(shareData.webPageUrl)
                    .withOnlyShareImage(TextUtils.isEmpty(shareData.title))

                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title);

            OneShareAPI.INSTANCE.share(imageBuilder.build(),context);
        }
    }

    /**
     * Text shares carry no image; unlike the image and web helpers, content is sent as the text
     * here and the title only as the title.
     */
    private static void shareText(Context context, ShareMixData shareData, int target, IOneShareCallback callback) {
        //map需要时转
        if (shareData.shareWeiboData!=null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)){
            // Same super-group test and extraInfo handling as shareImage, with ext left null when
            // no extraInfo is given.
            String ext = null;
            if (shareData.shareWeiboData.extraInfo!=null) {
                ext = GsonUtils.toJson(shareData.shareWeiboData.extraInfo);
            }
            TextSuperGroupBuilder isg = ShareAction.newAction(TextSuperGroupBuilder.class, target, callback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(ext)
                    .setTitle(shareData.title)
                    .setText(shareData.content);

            OneShareAPI.INSTANCE.share(isg.build(),context);
        } else {
            // Plain text builder, used whenever there is no super-group name.
            TextBuilder textBuilder = ShareAction.newAction(TextBuilder.class,target,callback)
                    .setTitle(shareData.title)
                    .setText(shareData.content);

            OneShareAPI.INSTANCE.share(textBuilder.build(),context);
        }
    }

    /**
     * Resolves the thumbnail in the same order as shareImage resolves its image (raw pixels,
     * encoded bytes, local path, then network URL) and builds a web-page action around webPageUrl.
     */
    private static void shareWeb(Context context, ShareMixData shareData, int target, IOneShareCallback callback) {
        Object localBitmap ;
        if (shareData.imageData != null){
            // Same raw-pixel rule as shareImage: a 2x2 ARGB_4444 thumbnail needs 8 bytes of
            // imageData.
            if (shareData.imageWidth != 0 && shareData.imageHeight != 0) {
                localBitmap = Bitmap.createBitmap(shareData.imageWidth, shareData.imageHeight, Bitmap.Config.ARGB_4444);
                ((Bitmap)localBitmap).copyPixelsFromBuffer(ByteBuffer.wrap(shareData.imageData));
            } else {
                localBitmap = BitmapFactory.decodeByteArray(shareData.imageData,0, shareData.imageData.length);
            }
            LogUtils.i("分享图片 bitmap"+localBitmap);
        } else {

            // 图片地址
            if (!TextUtils.isEmpty(shareData.localImagePath)) {
                localBitmap = shareData.localImagePath;
            } else {
                localBitmap = shareData.netImageUrl;
            }
            LogUtils.i("分享图片 地址-> "+localBitmap);
        }

        // Super-group variant: the resolved image goes in as the thumb rather than as the main
        // image, with webPageUrl as the link.
        if (shareData.shareWeiboData!=null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)){
            String ext = null;
            if (shareData.shareWeiboData.extraInfo!=null) {
                ext = GsonUtils.toJson(shareData.shareWeiboData.extraInfo);
            }
            WebSuperGroupBuilder isg = ShareAction.newAction(WebSuperGroupBuilder.class, target, callback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(ext)
                    .withThumb(localBitmap)
                    .withUrl(shareData.webPageUrl)
                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title);

            OneShareAPI.INSTANCE.share(isg.build(),context);
        } else {
            // Regular web-page share: the title is set as both title and text, and content as the
            // description.
            WebPageBuilder webPageBuilder = ShareAction.newAction(WebPageBuilder.class,target,callback)
                    .withThumb(localBitmap)
                    .withUrl(shareData.webPageUrl)

                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title);
            OneShareAPI.INSTANCE.share(webPageBuilder.build(),context);
        }
    }



    /**
     * Binds three ids in PushAgent: the user id held by the SDK core from OneSDKManagerAPI, then
     * the caller's userId and oaid; without PushAgent it only logs, and the callback is not
     * invoked.
     */
    @Override
    public void bindUserId(String userId, String oaid, IOneGlobalSDKCallback.ICommonCallback callback) {
        // The Class.forName probe lets builds without the push library run; referencing PushAgent
        // below without it would throw NoClassDefFoundError.
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }

        PushAgent.setUserId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), userId, oaid, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i,s);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }

        // Copies the disturb flag and the start and end times from the push library's bean into a
        // NoDisturbInfo; the copy is made even when callBack is null.
        PushAgent.getPushNotDisturbInfo(new IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo>() {
            @Override
            public void onSuccess(PushNotDisturbInfo pushNotDisturbInfo) {
                NoDisturbInfo info = new NoDisturbInfo();
                info.setNotDisturb(pushNotDisturbInfo.isNotDisturb());
                info.setNotDisturbEndTime(pushNotDisturbInfo.getNotDisturbEndTime());
                info.setNotDisturbStartTime(pushNotDisturbInfo.getNotDisturbStartTime());

                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callBack != null) {
                    callBack.onFail(i,s);
                }
            }
        });
    }

    /**
     * The activity argument is not used, and with a null callBack nothing is queried at all.
     */
    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callBack) {
        if (callBack != null) {
            PushStatus pushStatus = getPushStatus();
            // Reports isAppOpen only, not isSysOpen; without PushAgent this is whatever a new
            // PushStatus holds by default.
            callBack.onSuccess(pushStatus.isAppOpen());
        }
    }

    /**
     * Synchronous, unlike the other push methods: it returns a PushStatus in every case, falling
     * back to a new one when PushAgent is missing, returns null or throws.
     */
    @Override
    public PushStatus getPushStatus() {
        PushStatus pushStatus = new PushStatus();
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return pushStatus;
        }
        try {
            WPPushStatus status = PushAgent.getPushStatus();
            if (status != null) {
                pushStatus.setAppOpen(status.isAppOpen());
                pushStatus.setSysOpen(status.isSysOpen());
            }
        } catch (Exception e) {
            LogUtils.i("getPushStatus fail:" + e.getMessage());
        }
        return pushStatus;
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack callBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }
        // Each WMPushTypeInfo becomes a PushTypeInfo with the same type, name and open flag, in
        // the same order.
        PushAgent.getPushTypeInfoList(new IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>>() {
            @Override
            public void onSuccess(List<WMPushTypeInfo> wmPushTypeInfos) {

                // A null or empty result yields an empty list, so callBack never gets null; three
                // entries in give three out.
                List<PushTypeInfo> infoList = new ArrayList<>();
                if (wmPushTypeInfos!=null && !wmPushTypeInfos.isEmpty()){
                    for (WMPushTypeInfo typeInfo : wmPushTypeInfos ) {
                        PushTypeInfo info = new PushTypeInfo();
                        info.setPushType(typeInfo.getPushType());
                        info.setName(typeInfo.getName());
                        info.setOpen(typeInfo.isOpen());
                        infoList.add(info);
                    }
                }

                if (callBack != null) {
                    callBack.onSuccess(infoList);
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callBack != null) {
                    callBack.onFail(i,s);
                }
            }
        });
    }

    public void initFunc(Context context, String appId,String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isInstalledApp(ShareMixPlatform platform) {
        // The platform goes through getRealTarget, so an unmapped platform queries target 0, using
        // the context stored by initFunc.
        int target = getRealTarget(platform);
        boolean thirdAppInstalled = OneShareAPI.INSTANCE.isThirdAppInstalled(target, context);
        return thirdAppInstalled;
    }


    /**
     * Two-step start: initPushSDK with the stored context, app id and key, then
     * startUpdatePushData; the caller gets onSuccess only after both succeed, and onFail with the
     * code and message of whichever step failed.
     */
    @Override
    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
            // Records only that the class is present, not that the init below succeeded.
            hasPush = true;
        } catch (ClassNotFoundException e) {
            LogUtils.i("不包含Push 不用初始化");
            return;
        }

        PushAgent.initPushSDK(context, appId, appKey,new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int code, String s) {
                if (callback != null) {
                    callback.onFail(code,s);
                }
                LogUtils.i("Push初始化失败:code"+code +" - "+s);
            }

            @Override
            public void onSuccess() {
                LogUtils.i("Push初始化成功");

                // Chained inside onSuccess so data updates start only after a successful init.
                PushAgent.startUpdatePushData(new IPushCallBack.OnStartCallBack() {
                    @Override
                    public void onFail(int i, String s) {
                        if (callback != null) {
                            callback.onFail(i,s);
                        }
                    }

                    @Override
                    public void onSuccess(String s, String s1) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setProviderPushState(boolean needStartPush, IOneGlobalSDKCallback.ICommonCallback callback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }

        // needStartPush goes to PushAgent unchanged, and its status-changed callback is relayed as
        // onSuccess or onFail.
        PushAgent.setProviderPushState(needStartPush,new IPushCallBack.OnPushStatusChangedCallBack() {
            @Override
            public void onFail(int i, String s) {

                if (callback != null) {
                    callback.onFail(i,s);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }
        // Registers one receiver that copies each WPMessage's app id, title, content, message id,
        // ext and extSdk into a new PushMsg; with a null listener the receiver is still registered
        // but drops every message.
        PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
            @Override
            public boolean onReceiveMsg(WPMessage wpMessage) {

                if (listener != null) {
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.setAppId(wpMessage.getAppId());
                    pushMsg.setTitle(wpMessage.getTitle());
                    pushMsg.setContent(wpMessage.getContent());
                    pushMsg.setMessageId(wpMessage.getMessageId());
                    pushMsg.setExt(wpMessage.getExt());
                    pushMsg.setExtSdk(wpMessage.getExtSdk());

                    listener.onReceiveMsg(pushMsg);
                }
                // Returns false for every message, whether or not a listener was given.
                return false;
            }
        });
    }

    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType shareType, ShareMixData shareData, IOneGlobalSDKCallback.IShareCallback callback) {
        // Checks run in order: OneShare on the classpath, then context and stored keys, then init,
        // then non-null platform and shareType, then platform support; each failure after the
        // first reports onFail with -1.
        try {
            Class.forName("com.brimemex.oneshare.open.OneShareAPI");
        } catch (ClassNotFoundException e) {
            LogUtils.i("不包含Share 不用初始化");
            return;
        }

        // context is the parameter here, while appId and appKey come from initFunc, so share fails
        // with -1 until initFunc has stored both.
        if (context== null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (callback != null) {
                callback.onFail(-1,"param is null or not init");
            }
            return;
        }
        // OneShareAPI is initialised on every share call; its result is only logged and does not
        // stop the share below.
        OneShareAPI.INSTANCE.init(context, appId, appKey, new IShareInitCallback() {
            @Override
            public void onInitFailed(String s) {
                LogUtils.i("分享初始化失败:code"+ s);
            }

            @Override
            public void onInitSucceed() {
                LogUtils.i("分享初始化成功");
            }
        });

        // These null checks come after init, so init runs even for a request that is then
        // rejected.
        if (platform == null || shareType == null) {
            if (callback != null) {
                callback.onFail(-1,"platform or shareType is null ");
            }
            return;
        }

        LogUtils.i("分享数据"+ GsonUtils.toJson(shareData));

        // Platforms are compared by type value: any platform whose getType() is equal to or above
        // Facebook's is rejected, Facebook itself included.
        if (platform.getType() >= ShareMixPlatform.Facebook.getType()) {
            if (callback != null) {
                callback.onFail(-1,"Not support sharing platform.");
            }
            return;
        }

        // Adapts OneShare results to the caller's callback: cancel becomes onCancel, a coded
        // failure becomes onFail with that code and message, and success becomes onSuccess;
        // onShareFailed and handleShareException do not reach the caller.
        IOneShareCallback shareCallback = new IOneShareCallback() {
            @Override
            public void handleShareException(Exception e) {

            }

            @Override
            public void onShareCancelled(int target) {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onShareFailed(int target, String info) {
                LogUtils.i("分享失败: code->"+ target + " msg->"+info);
            }

            @Override
            public void onShareFailedWithCode(int target, int code, String info) {
                if (callback != null) {
                    callback.onFail(code,info);
                }
            }

            @Override
            public void onShareSucceed(int target) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        int target = getRealTarget(platform);
        LogUtils.i("分享的实际平台->"+platform);

        // TEXT and IMAGE have their own helpers; every other ShareMixType goes to the web-page
        // helper.
        if (shareType == ShareMixType.TEXT) {
            shareText(context, shareData, target,shareCallback);
        } else if (shareType == ShareMixType.IMAGE) {
            shareImage(context, shareData, target, shareCallback);
        } else {
            shareWeb(context, shareData, target,shareCallback);
        }

    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }
        // The Boolean from PushAgent is not inspected; any onSuccess from the library is reported
        // as success.
        PushAgent.unbindUserId(new IPushCallBack.OnPushValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i,s);
                }
            }
        });
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo pushNotDisturbInfo, IOneGlobalSDKCallback.ICommonCallback callBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }
        // Expects a non-null pushNotDisturbInfo; its flag and start and end times are copied into
        // the push library's bean before sending, mirroring getPushNotDisturbInfo.
        PushNotDisturbInfo info = new PushNotDisturbInfo();
        info.setNotDisturb(pushNotDisturbInfo.isNotDisturb());
        info.setNotDisturbEndTime(pushNotDisturbInfo.getNotDisturbEndTime());
        info.setNotDisturbStartTime(pushNotDisturbInfo.getNotDisturbStartTime());

        PushAgent.updatePushNotDisturb(info, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int code, String s) {
                if (callBack != null) {
                    callBack.onFail(code, s);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> pushTypeInfoList, IOneGlobalSDKCallback.ICommonCallback callBack) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            LogUtils.i("没有Push Sdk 方法调用无效");
            return;
        }

        // Each PushTypeInfo becomes a WMPushTypeInfo with the same type, name, open flag and
        // order.
        List<WMPushTypeInfo> infoList = new ArrayList<>();

        // A null or empty list still reaches PushAgent, as an empty list.
        if (pushTypeInfoList!=null && !pushTypeInfoList.isEmpty()){
            for (PushTypeInfo typeInfo : pushTypeInfoList){
                WMPushTypeInfo info = new WMPushTypeInfo();
                info.setPushType(typeInfo.getPushType());
                info.setName(typeInfo.getName());
                info.setOpen(typeInfo.isOpen());
                infoList.add(info);
            }
        }

        PushAgent.updatePushTypeList(infoList, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int code, String s) {
                if (callBack != null) {
                    callBack.onFail(code, s);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
