/*
 * Implements the game-facing GameSdkApi by forwarding each call to the GlobalSDKGamePlatform or
 * GlobalSDKUIPlatform singleton. When the platform reports back asynchronously, an anonymous
 * IGlobalSdkAPICallback adapter relays the result to the IOneGlobalSDKCallback the game supplied,
 * and skips the relay when that callback is null. Login channels are integer codes on the game
 * side and names on the platform side, and LoginChannelCodes converts between them in both
 * directions. Device tokens and announcements are copied field by field from platform beans into
 * the game's info beans. The class keeps no state of its own.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AnnounceBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.LoginChannelCodes;
import api.GameSdkApi;

public class GlobalSdkBridge implements GameSdkApi {

    @Override
    public void guestLoginByGame(Context context) {
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(context);
    }

    /**
     * thirdTypeCode becomes a platform channel name through LoginChannelCodes.channelCodeToName.
     * getDeviceTokens applies the reverse mapping, so codes the game gets from stored tokens must
     * survive this round trip.
     */
    @Override
    public void loginByGame(Context context, String lastUid, String accessToken,
                            int thirdTypeCode) {
        // The facade takes the open id, the platform name, then the access token.
        GlobalSDKGamePlatform.getInstance().loginByGame(
                context, lastUid, LoginChannelCodes.channelCodeToName(thirdTypeCode),
                accessToken);
    }

    /**
     * The enabled flag reaches the platform only for non-guest codes; the guest path drops it.
     */
    @Override
    public void thirdLoginByGame(Context context, int thirdTypeCode, boolean enabled) {
        // code 0 is the guest login
        if (thirdTypeCode == 0) {
            guestLoginByGame(context);
        } else {
            GlobalSDKGamePlatform.getInstance().thirdLoginByGame(
                    context, LoginChannelCodes.channelCodeToName(thirdTypeCode), enabled);
        }
    }

    /**
     * The game's method name maps to the platform's openAIHelpFAQS. liu, code and extraInfo pass
     * through unchanged. With a null callback the page is still requested, but its outcome is
     * discarded.
     */
    @Override
    public void openAIHelpFAQ(Activity activity, String liu, String code, String extraInfo,
                              IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {
        GlobalSDKUIPlatform.getInstance().openAIHelpFAQS(activity, liu, code, extraInfo, new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                if (callback != null) {
                    callback.onOpenSuccess();
                }
            }

            @Override
            public void onOpenFail() {
                if (callback != null) {
                    callback.onOpenFail();
                }
            }
        });
    }

    /**
     * This has the same shape as openAIHelpFAQ but targets the platform's openAIHelpElva entry
     * point.
     */
    @Override
    public void openAIHelpChat(Activity activity, String liu, String code, String extraInfo,
                               IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {
        GlobalSDKUIPlatform.getInstance().openAIHelpElva(activity, liu, code, extraInfo, new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                if (callback != null) {
                    callback.onOpenSuccess();
                }
            }

            @Override
            public void onOpenFail() {
                if (callback != null) {
                    callback.onOpenFail();
                }
            }
        });
    }

    @Override
    public void openCustomerService(Activity activity, String title, String content, String orderNo, boolean isTCG) {
        GlobalSDKUIPlatform.getInstance().openCustomerService(activity, title, content, orderNo, isTCG);
    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean isTCG) {
        GlobalSDKGamePlatform.getInstance().openUrlByGame(activity, url, isTCG);
    }

    /**
     * Relays three community events: load, unload, and an in-game menu request. menuCode is passed
     * to the game exactly as the platform supplied it.
     */
    @Override
    public void openCommunityByGameWithType(Activity activity, int type, long timeZero, boolean isLoadWorld, IOneGlobalSDKCallback.INaverGameCallback callback) {
        GlobalSDKGamePlatform.getInstance().openCommunityByGameWithType(activity, type, timeZero, isLoadWorld, new IGlobalSdkAPICallback.INaverGameCallBack() {

            @Override
            public void onSdkDidLoaded() {
                if (callback != null) {
                    callback.onSdkDidLoaded();
                }
            }

            @Override
            public void onSdkDidUnloaded() {
                if (callback != null) {
                    callback.onSdkDidUnloaded();
                }
            }

            @Override
            public void onCallInGameMenuCode(String menuCode) {
                if (callback != null) {
                    callback.onCallInGameMenuCode(menuCode);
                }
            }
        });
    }

    @Override
    public void terminateCommunity(Activity activity) {
        GlobalSDKGamePlatform.getInstance().terminateCommunity(activity);
    }

    @Override
    public void getDeviceTokens(Context unityActivity, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> gameCallback) {
        GlobalSDKGamePlatform.getInstance().getDeviceTokens(unityActivity, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override
            public void onGetSuccess(List<DeviceToken> tokenList) {
                // The list is created before the null check. On success the game therefore always
                // receives a non-null list, which is empty when the platform returned null or no
                // tokens.
                List<DeviceTokenInfo> list = new ArrayList<>();
                if (tokenList != null) {
                    for (DeviceToken token : tokenList) {
                        DeviceTokenInfo info = new DeviceTokenInfo();
                        info.setUid(token.getUid());
                        info.setUsername(token.getUsername());
                        info.setToken(token.getToken());
                        info.setAvatar(token.getAvatar());
                        info.setLastLoginTime(token.getLastLoginTime());
                        info.setLoginCount(token.getLoginCount());
                        // Converts the platform's channel name back to the game's integer code,
                        // the reverse of what loginByGame and thirdLoginByGame send.
                        info.setThirdType(LoginChannelCodes.channelNameToCode(token.getThirdType()));
                        // A token whose type equals "ge" is forced to code 0, overriding the
                        // mapped channel. That is the code thirdLoginByGame routes to guest login.
                        // For example, a token whose thirdType name maps to 3 but whose type is
                        // "ge" reaches the game with thirdType 0.
                        if (TextUtils.equals(token.getType(), "ge")) {
                            info.setThirdType(0);
                        }
                        list.add(info);
                    }
                }
                if (gameCallback != null) {
                    gameCallback.onSuccess(list);
                }
            }

            // Failures reach the game as -1 for a generic failure and -2 when the user has not
            // agreed to privacy, so the game can tell the two apart by code.
            @Override
            public void onGetFail() {
                if (gameCallback != null) {
                    gameCallback.onFail(-1, "failed to get device token");
                }
        }

            @Override
            public void onDisagreePrivacy() {
                if (gameCallback != null) {
                    gameCallback
                            .onFail(-2,
                                    "failed to get device token by user not agree privacy");
                }
            }
        });
    }

    /**
     * Passes the text to the platform's translateBySdk and relays the translated content or the
     * error message unchanged.
     */
    @Override
    public void translate(Activity unityActivity, String text, IOneGlobalSDKCallback.ITranslateCallback gameCallback) {
        GlobalSDKUIPlatform.getInstance().translateBySdk(unityActivity, text, new IGlobalSdkAPICallback.ITranslateCallback() {
            @Override
            public void onSuccess(String content) {
                if (gameCallback != null) {
                    gameCallback.onSuccess(content);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (gameCallback != null) {
                    gameCallback.onFail(errorMsg);
                }
            }
        });
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean isTracking) {
        GlobalSDKUIPlatform.getInstance().setAnalyticsCollectionEnabled(context, isTracking);
    }

    /**
     * The platform list is converted only when a listener exists. A null AnnounceList, or one with
     * null announcements, produces an empty list passed to onSuccess rather than a failure. Error
     * codes and messages are forwarded unchanged.
     */
    @Override
    public void announcementBeforeLogin(Activity unityActivity, int appId,
                                        IOneGlobalSDKCallback.OnGetAnnouncementCallback listener) {

        GlobalSDKGamePlatform.getInstance().announcementBeforeLogin(unityActivity,
                appId, new IGlobalSdkAPICallback.ICommonCallBack<AnnounceList>() {
                    @Override
                    public void onSuccess(AnnounceList announceList) {
                        if (listener != null) {
                            List<AnnounceInfo> announceInfoList = new ArrayList<>();
                            if (announceList != null && announceList.getAnnouncements() != null) {
                                // Copies exactly eight fields per announcement. The loop in
                                // announcementAfterLogin duplicates this one, so a field added to
                                // AnnounceInfo has to be copied in both places.
                                for (AnnounceBean announceBean : announceList.getAnnouncements()) {
                                    AnnounceInfo announceInfo = new AnnounceInfo();
                                    announceInfo.setExtraInfo(announceBean.getExtraInfo());
                                    announceInfo.setContent(announceBean.getContent());
                                    announceInfo.setEndTime(announceBean.getEndTime());
                                    announceInfo.setImageUrl(announceBean.getImageUrl());
                                    announceInfo.setTitle(announceBean.getTitle());
                                    announceInfo.setShowtimeType(announceBean.getShowtimeType());
                                    announceInfo.setStartTime(announceBean.getStartTime());
                                    announceInfo.setShowType(announceBean.getShowType());

                                    announceInfoList.add(announceInfo);
                                }
                            }
                            listener.onSuccess(announceInfoList);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Converts results exactly as announcementBeforeLogin does. The only difference is that
     * playerId and languageTag are also forwarded to the platform.
     */
    @Override
    public void announcementAfterLogin(Activity unityActivity, int appId,
                                       String playerId, String languageTag,
                                       IOneGlobalSDKCallback.OnGetAnnouncementCallback listener) {
        GlobalSDKGamePlatform.getInstance().announcementAfterLogin(unityActivity, appId, playerId,
                languageTag,
                new IGlobalSdkAPICallback.ICommonCallBack<AnnounceList>() {
                    @Override
                    public void onSuccess(AnnounceList announceList) {
                        if (listener != null) {
                            List<AnnounceInfo> announceInfoList = new ArrayList<>();
                            if (announceList != null && announceList.getAnnouncements() != null) {
                                for (AnnounceBean announceBean : announceList.getAnnouncements()) {
                                    AnnounceInfo announceInfo = new AnnounceInfo();
                                    announceInfo.setExtraInfo(announceBean.getExtraInfo());
                                    announceInfo.setContent(announceBean.getContent());
                                    announceInfo.setEndTime(announceBean.getEndTime());
                                    announceInfo.setImageUrl(announceBean.getImageUrl());
                                    announceInfo.setTitle(announceBean.getTitle());
                                    announceInfo.setShowtimeType(announceBean.getShowtimeType());
                                    announceInfo.setStartTime(announceBean.getStartTime());
                                    announceInfo.setShowType(announceBean.getShowType());

                                    announceInfoList.add(announceInfo);
                                }
                            }
                            listener.onSuccess(announceInfoList);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * The platform's result object is dropped because the game's callback takes a no-argument
     * onSuccess; error code and message are forwarded as received.
     */
    @Override
    public void inAppRequestStoreReview(Activity unityActivity,
                                        IOneGlobalSDKCallback.ICommonCallback callBack) {
        GlobalSDKUIPlatform.getInstance().inAppRequestStoreReview(unityActivity,
                new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object s) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (callBack != null) {
                            callBack.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Returns the platform's answer directly, with no caching or defaulting here.
     */
    @Override
    public boolean examinStatus(Context context) {
        return GlobalSDKUIPlatform.getInstance().examinStatus(context);
    }

    @Override
    public String getVersion() {
        return GlobalSDKUIPlatform.getInstance().sdkVersion();
    }

    @Override
    public void setUpConfigAppId(Activity activity, String appId) {
        GlobalSDKUIPlatform.getInstance().setUpConfigAppID(activity, appId);
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return GlobalSDKUIPlatform.getInstance().getLocalLanguages(context);
    }

    @Override
    public void requestStoreReview(Activity activity) {
        GlobalSDKUIPlatform.getInstance().requestStoreReview(activity);
    }

    @Override
    public void setLanguage(Activity activity, Locale locale) {
        GlobalSDKUIPlatform.getInstance().setLanguage(activity, locale);
    }

    /**
     * Returns whatever map the platform produces, unmodified.
     */
    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(context);
    }

    /**
     * This and the following brightness methods forward straight to the UI platform. The
     * brightness value is not checked here, so its accepted range is whatever the platform
     * enforces.
     */
    @Override
    public float getScreenBrightness(Activity activity) {
        return GlobalSDKUIPlatform.getInstance().getScreenBrightness(activity);
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        GlobalSDKUIPlatform.getInstance().setScreenBrightness(activity, brightness);
    }

    @Override
    public void recoverScreenBrightness(Activity activity) {
        GlobalSDKUIPlatform.getInstance().recoverScreenBrightness(activity);
    }

    @Override
    public void switchScreenPermanentBrightnessState(Activity activity, boolean isForcedToOpen) {
        GlobalSDKUIPlatform.getInstance()
                .switchScreenPermanentBrightnessState(activity, isForcedToOpen);
    }

    @Override
    public String getRenderConfigFilePath(Activity activity) {
        return GlobalSDKUIPlatform.getInstance().getRenderConfigFilePath(activity);
    }

    /**
     * The game's globalRequestPermission maps to the platform's requestPermission. permissionArray
     * and the insertion-ordered permission map are forwarded unchanged, and the three result lists
     * are relayed exactly as received.
     */
    @Override
    public void globalRequestPermission(Activity activity, boolean isWiFiMode, String[] permissionArray,
                                        LinkedHashMap<String, String> permission,
                                        IOneGlobalSDKCallback.IPermissionCallback gameCallback) {
        GlobalSDKGamePlatform.getInstance().requestPermission(activity, isWiFiMode, permissionArray,
                permission, new IGlobalSdkAPICallback.IPermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> successList, List<String> failedList,
                                                   List<String> restrictedList) {
                        if (gameCallback != null) {
                            gameCallback.onPermissionResult(successList, failedList, restrictedList);
                        }
                    }
                });
    }
}
