package net.aihelp.init;

import android.content.Context;
import android.text.TextUtils;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * Stand-in for the AIHelp customer-service SDK (net.aihelp, not rebuilt). init succeeds when the
 * app secret, domain and app id are all given, and reports to the registered callback; show opens
 * no support screen here, it only records which entrance was asked for with which user and
 * language.
 */
public final class AIHelpSupport {
    private static OnAIHelpInitializedCallback initializedCallback;
    private static boolean initialized;
    private static String language;
    private static UserConfig userConfig;
    private static String lastShownEntrance;

    private AIHelpSupport() {
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void init(Context context, String appSecret, String domain, String appId, String language) {
        boolean success = context != null && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(domain)
                && !TextUtils.isEmpty(appId);
        initialized = success;
        if (success) {
            AIHelpSupport.language = language;
        }
        if (initializedCallback != null) {
            initializedCallback.onAIHelpInitialized(success, success ? "" : "appSecret, domain and appId are required");
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    /**
     * Opens the entrance with the given id ("FAQ", "Robot"); ignored before a successful init.
     */
    public static void show(String entranceId) {
        if (!initialized) {
            return;
        }
        lastShownEntrance = entranceId;
    }
}
