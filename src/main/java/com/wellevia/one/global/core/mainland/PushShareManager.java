/*
 * Bridges a global SDK interface to two optional libraries: a push service reached through
 * PushAgent and a share service reached through OneShareAPI. Before most push calls the class
 * probes for PushAgent by name, so an app built without the push library gets a log line instead
 * of a crash, and in that case the caller's callback is not invoked. Results from each library are
 * copied field by field into the SDK's own beans and passed to the caller's callback, and a null
 * callback is skipped. setAppCredentials must run first, because registerPush, share and
 * isInstalledApp read the stored context, key and secret. Sharing picks a platform code, then a
 * text, image or web-page action, each with an optional super-group variant.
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
import com.wellevia.one.global.api.GlobalSdkApi;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.core.SdkLogger;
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

public class PushShareManager implements GlobalSdkApi {
    /**
     * Key and secret given to setAppCredentials; registerPush passes them to push initialisation,
     * and share refuses to run while either is null or empty.
     */
    private String appKey, appSecret;
    /**
     * Context from setAppCredentials, used for push initialisation and the installed-app check;
     * share uses its own context argument instead.
     */
    private Context context;
    /**
     * Set to true by registerPush as soon as the push classes resolve, before initialisation
     * reports success or failure.
     */
    boolean pushSdkReady = false;


    /**
     * Maps a share platform to the integer code the share library takes: WX_TimeLine gives 1, SINA
     * 2, QQ 3, QQ_ZONE 4, and every other platform falls through to 0.
     */
    private static int toPlatformCode(ShareMixPlatform shareMixPlatform) {
        switch (shareMixPlatform) {
            case WX_TimeLine:
                return 1;
            case QQ:
                return 3;
            case QQ_ZONE:
                return 4;
            case SINA:
                return 2;
        }
        return 0;
    }

    /**
     * Builds and sends an image share. The image source is chosen in order: raw bytes, then a
     * non-empty local path, then the network URL. imageShared is therefore either a Bitmap or a
     * String, and it is null when bytes are absent, the path is empty and the URL is null.
     */
    private static void shareImage(Context context, ShareMixData shareData, int platformCode, IOneShareCallback oneShareCallback) {
        byte[] byteData = shareData.imageData;
        Object imageShared = null;
        if (byteData != null) {

            Bitmap bitmap;
            // With both dimensions non-zero the bytes are treated as raw pixels, not an encoded
            // file; ARGB_4444 takes two bytes per pixel, so a 100 by 50 image needs at least 10000
            // bytes or copyPixelsFromBuffer throws. With either dimension zero the bytes are
            // decoded as a compressed image, and decodeByteArray returns null if they cannot be
            // decoded.
            if (shareData.imageWidth != 0 && shareData.imageHeight != 0) {
                bitmap = Bitmap.createBitmap(shareData.imageWidth, shareData.imageHeight, Bitmap.Config.ARGB_4444);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(shareData.imageData));
                imageShared = bitmap;
            } else {
                imageShared = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
            SdkLogger.log("分享图片 bitmap" + imageShared);
        } else {

            // An empty or null local path falls through to the network URL.
            if (!TextUtils.isEmpty(shareData.localImagePath)) {
                imageShared = shareData.localImagePath;
            } else {
                imageShared = shareData.netImageUrl;
            }
            SdkLogger.log("分享图片 地址-> " + imageShared);
        }

        SdkLogger.log("分享图片开始" + imageShared);
        // The super-group builder is used only when Weibo data exists and names a non-empty super
        // group. Its section and extra parameters come along, and the extras are serialised to
        // JSON, or left null when the map is null.
        if (shareData.shareWeiboData != null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)) {
            Map<String, String> exParams = shareData.shareWeiboData.extraInfo;
            String extraInfo = null;
            if (exParams != null) {
                extraInfo = JsonUtils.toJson(exParams);
            }
            OneShareAPI.INSTANCE.share(ShareAction.newAction(ImageSuperGroupBuilder.class, platformCode, oneShareCallback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(extraInfo)
                    .withImagePath(imageShared)
                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title)
                    .build(), context);

        } else {
            // When the title is empty the action is flagged to share the image alone; the web page
            // URL is still attached.
            OneShareAPI.INSTANCE.share(ShareAction.newAction(ImageBuilder.class, platformCode, oneShareCallback)
                    .withImagePath(imageShared)
                    .withUrl(shareData.webPageUrl)
                    .withOnlyShareImage(TextUtils.isEmpty(shareData.title))
                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title)
                    .build(), context);
        }

    }

    /**
     * Stores the context and credentials that later calls read; calling it again replaces them,
     * and nothing here checks them.
     */
    public void setAppCredentials(Context context, String appKey, String appSecret) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;

    }

    /**
     * Sends a text share with no image. Unlike the image and web variants, the content goes into
     * the text field rather than the description.
     */
    private static void shareText(Context context, ShareMixData shareData, int platformCode, IOneShareCallback oneShareCallback) {
        if (shareData.shareWeiboData != null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)) {
            Map<String, String> exParams = shareData.shareWeiboData.extraInfo;
            String extraInfo = null;
            if (exParams != null) {
                extraInfo = JsonUtils.toJson(exParams);
            }
            OneShareAPI.INSTANCE.share(ShareAction.newAction(TextSuperGroupBuilder.class, platformCode, oneShareCallback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(extraInfo)
                    .setTitle(shareData.title)
                    .setText(shareData.content)
                    .build(), context);

        } else {
            OneShareAPI.INSTANCE.share(ShareAction.newAction(TextBuilder.class,platformCode, oneShareCallback)
                    .setTitle(shareData.title)
                    .setText(shareData.content)
                    .build(), context);
        }

    }


    /**
     * Sends a web-page share. It uses the same image-source order as shareImage (bytes, local
     * path, network URL), but passes the result as the thumbnail next to the page URL.
     */
    private static void shareWebPage(Context context, ShareMixData shareData, int platformCode, IOneShareCallback oneShareCallback) {
        byte[] byteData = shareData.imageData;
        Object imageShared = null;
        if (byteData != null) {
            Bitmap bitmap;
            if (shareData.imageWidth != 0 && shareData.imageHeight != 0) {
                bitmap = Bitmap.createBitmap(shareData.imageWidth, shareData.imageHeight, Bitmap.Config.ARGB_4444);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(shareData.imageData));
                imageShared = bitmap;
            } else {
                imageShared = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
            SdkLogger.log("分享图片 bitmap" + imageShared);
        } else {

            if (!TextUtils.isEmpty(shareData.localImagePath)) {
                imageShared = shareData.localImagePath;
            } else {
                imageShared = shareData.netImageUrl;
            }
            SdkLogger.log("分享图片 地址-> " + imageShared);
        }

        // Same super-group test as the other share paths: Weibo data with a non-empty super group
        // switches to the super-group builder.
        if (shareData.shareWeiboData != null && !TextUtils.isEmpty(shareData.shareWeiboData.superGroup)) {
            Map<String, String> exParams = shareData.shareWeiboData.extraInfo;
            String extraInfo = null;
            if (exParams != null) {
                extraInfo = JsonUtils.toJson(exParams);
            }
            OneShareAPI.INSTANCE.share(ShareAction.newAction(WebSuperGroupBuilder.class, platformCode, oneShareCallback)
                    .withSecName(shareData.shareWeiboData.section)
                    .withSgName(shareData.shareWeiboData.superGroup)
                    .withSgExtParam(extraInfo)
                    .withThumb(imageShared)
                    .withUrl(shareData.webPageUrl)
                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title)
                    .build(), context);

        } else {
            OneShareAPI.INSTANCE.share(ShareAction.newAction(WebPageBuilder.class, platformCode, oneShareCallback)
                    .withThumb(imageShared)
                    .withUrl(shareData.webPageUrl)
                    .setTitle(shareData.title)
                    .setDescription(shareData.content)
                    .setText(shareData.title)
                    .build(), context);
        }
    }


    /**
     * Binds the push identity to an account. The first argument is the core SDK's current user id,
     * sent with the given account id and extra info; push results are passed straight through to
     * the callback.
     */
    @Override
    public void bindUserId(String accountId, String extInfo, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        // Probing the class lets the method return early when the push library is not packaged;
        // the callback then receives nothing.
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.setUserId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), accountId, extInfo,
                new IPushCallBack.OnPushCallBack() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (commonCallback != null) {
                            commonCallback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (commonCallback != null) {
                            commonCallback.onSuccess();
                        }
                    }
                });

    }

    /**
     * Reads the do-not-disturb settings from the push library and copies the flag, start time and
     * end time into a NoDisturbInfo for the listener; failures are forwarded with their code and
     * message unchanged.
     */
    @Override
    public void getPushNotDisturbInfo(final IOneGlobalSDKCallback.IGetPushNoDisturbCallBack listener) {

        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.getPushNotDisturbInfo(new IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo>() {
            @Override
            public void onSuccess(PushNotDisturbInfo value) {
                NoDisturbInfo noDisturbInfo = new NoDisturbInfo();

                noDisturbInfo.setNotDisturb(value.isNotDisturb());
                noDisturbInfo.setNotDisturbEndTime(value.getNotDisturbEndTime());
                noDisturbInfo.setNotDisturbStartTime(value.getNotDisturbStartTime());

                if (listener != null) {
                    listener.onSuccess(noDisturbInfo);
                }
            }


            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Answers synchronously from getPushStatus and reports only the app-level switch, not the
     * system-level one. If the push library is missing, the answer is whatever a fresh PushStatus
     * holds.
     */
    @Override
    public void getPushNotificationEnabled(final Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> backBool) {
        if (backBool != null) {
            backBool.onSuccess(this.getPushStatus().isAppOpen());
        }
    }

    /**
     * Returns a snapshot of the app and system push switches. Both Exception and
     * NoClassDefFoundError are caught, so a missing push library or a failing query returns a
     * PushStatus on which no setter was called instead of throwing; a null result from the library
     * gives the same.
     */
    @Override
    public PushStatus getPushStatus() {
        PushStatus pushStatus = new PushStatus();
        try {
            WPPushStatus value = PushAgent.getPushStatus();
            if (value != null) {
                pushStatus.setAppOpen(value.isAppOpen());
                pushStatus.setSysOpen(value.isSysOpen());
            }
        } catch (Exception | NoClassDefFoundError e) {
            SdkLogger.log("getPushStatus fail:" + e.getMessage());
        }
        return pushStatus;
    }

    /**
     * Fetches the per-type push settings and converts each entry to a PushTypeInfo carrying its
     * type, name and open flag.
     */
    @Override
    public void getPushTypeInfoList(final IOneGlobalSDKCallback.IGetPushTypeCallBack listener) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.getPushTypeInfoList(new IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>>() {
            @Override
            public void onSuccess(List<WMPushTypeInfo> value) {

                List<PushTypeInfo> pushTypeInfoList = new ArrayList<PushTypeInfo>();
                // A null or empty result still reaches the listener, as an empty list rather than
                // null.
                if (value != null && !value.isEmpty()) {

                    for (WMPushTypeInfo wmPushTypeInfo : value) {
                        PushTypeInfo info = new PushTypeInfo();

                        info.setPushType(wmPushTypeInfo.getPushType());
                        info.setName(wmPushTypeInfo.getName());
                        info.setOpen(wmPushTypeInfo.isOpen());
                        pushTypeInfoList.add(info);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(pushTypeInfoList);
                }

            }


            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Checks whether the target platform's app is installed, using the stored context, so
     * setAppCredentials must have run first; platforms without a mapping are queried with code 0.
     */
    @Override
    public boolean isInstalledApp(ShareMixPlatform shareMixPlatform) {
        int platformCode = toPlatformCode(shareMixPlatform);
        return OneShareAPI.INSTANCE.isThirdAppInstalled(platformCode,context);
    }

    /**
     * Starts push in two stages: initPushSDK with the stored credentials, then
     * startUpdatePushData, which runs only after the first stage succeeds. The register callback
     * reports success only when both stages succeed, and a failure at either stage reaches onFail
     * with that stage's code and message.
     */
    @Override
    public void registerPush(final IOneGlobalSDKCallback.IRegisterPushCallback registerCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
            // The flag is raised here, before initPushSDK runs, so it records that the push
            // classes exist, not that registration worked.
            pushSdkReady = true;
            PushAgent.initPushSDK(context, appKey, appSecret, new IPushCallBack.OnPushCallBack() {

                @Override
                public void onFail(int code, String msg) {
                    if (registerCallback != null) {
                        registerCallback.onFail(code, msg);
                    }
                    SdkLogger.log("Push初始化失败:code" + code + " - " + msg);
                }

                @Override
                public void onSuccess() {
                    SdkLogger.log("Push初始化成功");
                    PushAgent.startUpdatePushData(new IPushCallBack.OnStartCallBack() {
                        @Override
                        public void onFail(int code, String msg) {
                            if (registerCallback != null) {
                                registerCallback.onFail(code, msg);
                            }
                        }

                        @Override
                        public void onSuccess(String userId, String sessionId) {
                            if (registerCallback != null) {
                                registerCallback.onSuccess();
                            }
                        }
                    });
                }
            });
        } catch (ClassNotFoundException e) {
            // Without the push library the method only logs; the register callback is never
            // called.
            SdkLogger.log("不包含Push 不用初始化");
        }
    }

    /**
     * Switches push delivery on or off through the push library and forwards the result to the
     * common callback.
     */
    @Override
    public void setProviderPushState(boolean isOn, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.setProviderPushState(isOn, new IPushCallBack.OnPushStatusChangedCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if (commonCallback != null) {
                    commonCallback.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }
        });

    }

    /**
     * Registers a listener for incoming push messages. Each message is copied into a PushMsg with
     * its app id, title, content, message id and both extension fields.
     */
    @Override
    public void setReceiveMsgListener(final IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
            @Override
            public boolean onReceiveMsg(WPMessage wmMessage) {
                if (listener != null) {
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.setAppId(wmMessage.getAppId());
                    pushMsg.setTitle(wmMessage.getTitle());
                    pushMsg.setContent(wmMessage.getContent());
                    pushMsg.setMessageId(wmMessage.getMessageId());
                    pushMsg.setExt(wmMessage.getExt());
                    pushMsg.setExtSdk(wmMessage.getExtSdk());
                    listener.onReceiveMsg(pushMsg);
                }
                // Every message gets false back from this method, whether or not a listener was
                // given.
                return false;
            }
        });
    }

    /**
     * Shares content after a fixed sequence of checks: the share library is present, the context
     * and credentials are present, platform and type are non-null, and the platform is supported.
     * Each failed check except the first reports -1 with a message and stops.
     */
    @Override
    public void share(Context activity, final ShareMixPlatform shareMixPlatform, final ShareMixType shareMixType, final ShareMixData shareData, final IOneGlobalSDKCallback.IShareCallback shareCallback) {

        try {
            Class.forName("com.brimemex.oneshare.open.OneShareAPI");
            // A missing context or missing credentials fail here, before the share library is
            // initialised.
            if (activity == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                if (shareCallback != null) {
                    shareCallback.onFail(-1, "param is null or not init");
                }
                return;
            }
            // Initialisation runs on every share call, and the share request below is issued as
            // soon as init returns. The init callback only logs and does not hold back the share.
            OneShareAPI.INSTANCE.init(activity, appKey, appSecret, new IShareInitCallback() {
                @Override
                public void onInitFailed(String msg) {
                    SdkLogger.log("分享初始化失败:code" + msg);
                }

                @Override
                public void onInitSucceed() {
                    SdkLogger.log("分享初始化成功");
                }
            });
        } catch (ClassNotFoundException e) {
            // Without the share library the method logs and returns without calling the share
            // callback.
            SdkLogger.log("不包含Share 不用初始化");
            return;
        }

        // Platform and type are checked only after init, so a null platform or type still triggers
        // initialisation before the failure is reported.
        if (shareMixPlatform == null || shareMixType == null) {
            if (shareCallback != null) {
                shareCallback.onFail(-1, "platform or shareType is null ");
            }
            return;
        }


        SdkLogger.log("分享数据" + JsonUtils.toJson(shareData));

        // Any platform whose type value is at least Facebook's is refused, so only platforms
        // ordered before it proceed.
        if (shareMixPlatform.getType() >= ShareMixPlatform.Facebook.getType()) {
            if (shareCallback != null) {
                shareCallback.onFail(-1, "Not support sharing platform.");
            }
            return;
        }

        // Adapts the share library's callback to the caller's. Success maps to onSuccess, a coded
        // failure maps to onFail with its second integer as the code, and cancellation maps to
        // onCancel. onShareFailed only logs, and handleShareException does nothing, so those two
        // paths do not reach the caller's callback.
        IOneShareCallback oneShareCallback = new IOneShareCallback() {
            @Override
            public void handleShareException(Exception e) {

            }

            @Override
            public void onShareSucceed(int i) {
                if (shareCallback != null) {
                    shareCallback.onSuccess();
                }

            }


            @Override
            public void onShareFailed(int i, String s) {
                SdkLogger.log("分享失败: code->" + i + " msg->" + s);
            }

            @Override
            public void onShareFailedWithCode(int i, int i1, String s) {

                if (shareCallback != null) {
                    shareCallback.onFail(i1, s);
                }
            }

            @Override
            public void onShareCancelled(int i) {

                if (shareCallback != null) {
                    shareCallback.onCancel();
                }

            }


        };

        // TEXT and IMAGE go to their own senders, and every other share type goes through the
        // web-page sender.
        int platformCode = toPlatformCode(shareMixPlatform);
        SdkLogger.log("分享的实际平台->" + shareMixPlatform);
        if (shareMixType == ShareMixType.TEXT) {
            shareText(activity, shareData, platformCode, oneShareCallback);
        } else if (shareMixType == ShareMixType.IMAGE) {
            shareImage(activity, shareData, platformCode, oneShareCallback);
        } else {
            shareWebPage(activity, shareData, platformCode, oneShareCallback);
        }

    }

    /**
     * Unbinds the push user id. The Boolean from the library is not inspected, so any successful
     * call reports onSuccess.
     */
    @Override
    public void unbindUserId(final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushAgent.unbindUserId(new IPushCallBack.OnPushValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (commonCallback != null) {
                    commonCallback.onFail(code, msg);
                }
            }
        });

    }

    /**
     * Copies the flag and the start and end times into the push library's bean and sends the
     * update; the result goes to the common callback.
     */
    @Override
    public void updatePushNotDisturb(NoDisturbInfo noDisturbInfo, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        PushNotDisturbInfo pushNotDisturbInfo = new PushNotDisturbInfo();
        pushNotDisturbInfo.setNotDisturb(noDisturbInfo.isNotDisturb());
        pushNotDisturbInfo.setNotDisturbEndTime(noDisturbInfo.getNotDisturbEndTime());
        pushNotDisturbInfo.setNotDisturbStartTime(noDisturbInfo.getNotDisturbStartTime());

        PushAgent.updatePushNotDisturb(pushNotDisturbInfo, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if (commonCallback != null) {
                    commonCallback.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Converts the caller's list into the push library's type entries and sends it. A null or
     * empty list is still sent, as an empty list.
     */
    @Override
    public void updatePushTypeList(List<PushTypeInfo> pushTypeInfoList, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        try {
            Class.forName("com.wellevia.push.PushAgent");
        } catch (ClassNotFoundException e) {
            SdkLogger.log("没有Push Sdk 方法调用无效");
            return;
        }
        List<WMPushTypeInfo> wmPushTypeInfoList = new ArrayList<WMPushTypeInfo>();
        if (pushTypeInfoList != null && !pushTypeInfoList.isEmpty()) {
            for (PushTypeInfo pushTypeInfo : pushTypeInfoList) {
                WMPushTypeInfo wmPushTypeInfo = new WMPushTypeInfo();
                wmPushTypeInfo.setPushType(pushTypeInfo.getPushType());
                wmPushTypeInfo.setName(pushTypeInfo.getName());
                wmPushTypeInfo.setOpen(pushTypeInfo.isOpen());
                wmPushTypeInfoList.add(wmPushTypeInfo);
            }
        }

        PushAgent.updatePushTypeList(wmPushTypeInfoList, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if (commonCallback != null) {
                    commonCallback.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }
        });

    }
}
