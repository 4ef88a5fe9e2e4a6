/*
 * Declares the calls the game drives on the SDK: its own login flows, announcements, AIHelp pages,
 * the community, store review, language and screen brightness. Several methods name their Activity
 * parameter unityActivity. Getters such as getVersion, getLocalLanguages and getScreenBrightness
 * return directly, while translate, announcements, device tokens and permissions take callbacks.
 * Brightness has set, get, recover and permanent-state calls, each taking an Activity.
 */
package api;

import android.app.Activity;
import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.DeviceTokenInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Game-driven login, announcements, AIHelp, community, store review, language and screen functions.
 * Implemented by GlobalSdkBridge.
 */
public interface GameSdkApi {
    /**
     * Unlike announcementBeforeLogin, this one also takes the player id and a language tag.
     */
    void announcementAfterLogin(Activity unityActivity, int appId, String playerId, String languageTag, IOneGlobalSDKCallback.OnGetAnnouncementCallback listener);

    void announcementBeforeLogin(Activity unityActivity, int appId, IOneGlobalSDKCallback.OnGetAnnouncementCallback listener);

    boolean examinStatus(Context context);

    Map<String, String> getDFUniqueIDs(Context context);

    void getDeviceTokens(Context unityActivity, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> gameCallback);

    List<Locale> getLocalLanguages(Context context);

    String getRenderConfigFilePath(Activity activity);

    float getScreenBrightness(Activity activity);

    String getVersion();

    void globalRequestPermission(Activity activity, boolean isWiFiMode, String[] permissionArray, LinkedHashMap<String, String> permission, IOneGlobalSDKCallback.IPermissionCallback gameCallback);

    void guestLoginByGame(Context context);

    void inAppRequestStoreReview(Activity unityActivity, IOneGlobalSDKCallback.ICommonCallback callBack);

    /**
     * There are three game-driven logins: guest; this one, with the previous uid, an access token
     * and a third-party type code; and third-party by type code with an enabled flag. None of them
     * takes a callback.
     */
    void loginByGame(Context context, String lastUid, String accessToken, int thirdTypeCode);

    void openAIHelpChat(Activity activity, String liu, String code, String extraInfo, IOneGlobalSDKCallback.IOpenAIHelpCallback callback);

    void openAIHelpFAQ(Activity activity, String liu, String code, String extraInfo, IOneGlobalSDKCallback.IOpenAIHelpCallback callback);

    void openCommunityByGameWithType(Activity activity, int type, long timeZero, boolean isLoadWorld, IOneGlobalSDKCallback.INaverGameCallback callback);

    void openCustomerService(Activity activity, String title, String content, String orderNo, boolean isTCG);

    void openUrlByGame(Activity activity, String url, boolean isTCG);

    void recoverScreenBrightness(Activity activity);

    void requestStoreReview(Activity activity);

    void setAnalyticsCollectionEnabled(Context context, boolean isTracking);

    void setLanguage(Activity activity, Locale locale);

    void setScreenBrightness(Activity activity, float brightness);

    void setUpConfigAppId(Activity activity, String appId);

    void switchScreenPermanentBrightnessState(Activity activity, boolean isForcedToOpen);

    void terminateCommunity(Activity activity);

    void thirdLoginByGame(Context context, int thirdTypeCode, boolean enabled);

    void translate(Activity unityActivity, String text, IOneGlobalSDKCallback.ITranslateCallback gameCallback);
}
