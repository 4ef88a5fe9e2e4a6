/*
 * Decides which Locale the app runs in and converts between the tag formats used around it.
 * getAppLanguage walks a priority chain through a stored preference, the system locale and session
 * values. createLocalizedContext saves the locale's tag, then wraps a Context through LanguageUtil
 * and then PatchManager. The other helpers map Locales or tags to the SDK's underscore form
 * (zh_TW, zh_CN or a bare language) and to dash form.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LanguageUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.update.PatchManager;

import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * Null gives "en". "zh-HK" and "zh-TW" give "zh_TW", while any other tag starting with zh,
     * such as "zh-CN" or "zh", gives "zh_CN". Anything else gives the part before the first dash,
     * so "pt-BR" gives "pt". Matching is case-sensitive after trimming.
     */
    public static String normalizeLanguage(String language) {
        if (language == null) {
            return Locale.ENGLISH.getLanguage();
        } else if (language.trim().startsWith("zh")) {
            if (language.trim().equals("zh-HK") || language.trim().equals("zh-TW")) {
                return "zh-TW".replace("-", "_");
            } else {
                return "zh-CN".replace("-", "_");
            }
        } else {
            return language.trim().split("[-]")[0];
        }
    }

    public static Context createLocalizedContext(Context context, Locale locale) {
        // A null locale or context returns context unchanged, and nothing is saved.
        if (locale == null || context== null) return context;
        // Stores the full tag, such as "zh-TW" or "en-US", under preference_param_current_language
        // before the context is wrapped.
        saveLanguage(context, locale);
        return PatchManager.wrapContext(LanguageUtil.wrapContext(context, locale));
    }

    public static String getLanguageWithRegion(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }
        String lang = locale.getLanguage();
        String region = locale.getCountry();
        // Only Chinese with a non-CN region gets a region, and it is always TW. zh_HK gives
        // "zh-TW"; zh_CN and bare zh give "zh"; en_US gives "en".
        if ("zh".equals(lang) && !TextUtils.isEmpty(region) && !"CN".equals(region)) {
            // 中文简体外都加上region
            return lang + "-" + Locale.TRADITIONAL_CHINESE.getCountry();
        }
        return lang;
    }

    /**
     * 转换中文region标签
     */
    public static String fixZhRegionTag(String tag) {
        // Turns a resource qualifier into a tag, so "zh-rTW" becomes "zh-TW". The first r replaced
        // is the qualifier's, since "zh-" contains none. Other tags pass through.
        if (tag.startsWith("zh-r")) {
            return tag.replaceFirst("r", "");
        }
        return tag;
    }

    public static Locale getSystemLocale() {
        // Reads the system Resources rather than an app Context, so it reports the device setting
        // even after app contexts are wrapped in another locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static String getFullLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /**
     * Priority: the language set by the game, then a system locale matching a server language, then
     * the server-provided value, then traditional Chinese or English.
     */
    public static Locale getAppLanguage(Context context) {
        String gameLanguage = PreferenceUtil.getStringValue(context, "preference_param_game_set_language");
        if (!TextUtils.isEmpty(gameLanguage)) {
            return parseLocale(gameLanguage);
        } else {

            LogUtil.logDebug("---LanguageUtil---game developer not set language");
        }
        // 判断系统语言是否命中版本的3rd语言
        Locale systemLocale = getSystemLocale();
        List<String> serverLanguages = SessionStateManager.getInstance().getLanguages();
        if (serverLanguages != null && serverLanguages.size() > 0) {
            for (String serverLanguage : serverLanguages) {
                // Chinese keeps its full tag so region entries like "zh-TW" can match; other
                // languages compare by language alone, so en-US matches "en".
                String systemLocaleTag = getFullLanguageTag(systemLocale);
                if (!systemLocaleTag.trim().startsWith("zh")) {
                    systemLocaleTag = systemLocale.getLanguage();
                }

                // The first equal server entry returns the system Locale itself, region included.
                if (systemLocaleTag.equals(serverLanguage)) {
                    return systemLocale;
                }
            }
        }
        LogUtil.logDebug("---LanguageUtil---server language list not found");
        String defaultLanguage = SessionStateManager.getInstance().getDefaultLanguage();
        if (!TextUtils.isEmpty(defaultLanguage)) {
            return parseLocale(defaultLanguage);
        } else {
            // With no server default, the Constant host check picks traditional Chinese and
            // anything else gets English.
            if (Constant.isPlaycombHost()) {
                LogUtil.logDebug("---LanguageUtil---server default language not config, but channel is iw, use traditional chinese");
                return Locale.TRADITIONAL_CHINESE;
            } else {
                LogUtil.logDebug("---LanguageUtil---server default language not config, user english");
                return Locale.ENGLISH;
            }
        }
    }

    /**
     * 保存语言到SharedPreferences
     * @param context
     * @param locale 保存的语言的Locale
     */
    private static void saveLanguage(Context context, Locale locale) {
        PreferenceUtil.putString(context, "preference_param_current_language", getFullLanguageTag(locale));
    }

    /** 判断新语言和当前语言是否一样 **/
    public static boolean isSameLanguage(Configuration currentConfiguration, String newLanguage) {
        // Compares full tags, so en-US against en-GB counts as different. Empty input or a null
        // configuration returns false.
        if (TextUtils.isEmpty(newLanguage) || currentConfiguration == null) return false;
        Locale newLocale = parseLocale(newLanguage);
        String currentLanguage = getFullLanguageTag(currentConfiguration.getLocales().get(0));
        String newLanguageStr = getFullLanguageTag(newLocale);
        return currentLanguage.equals(newLanguageStr);
    }

    public static Locale getAppLocale(Context context) {
        return getAppLanguage(context);
    }

    public static Context getLocalizedContext(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    /**
     * The SDK's language type of a locale: "zh_TW", "zh_CN", or the bare language ("pt").
     */
    public static String toSdkLanguage(Locale locale) {
        // Locale zh_TW gives "zh_TW", pt_BR gives "pt", and null gives "en".
        return normalizeLanguage(locale == null ? null : getFullLanguageTag(locale));
    }

    /**
     * AIHelp's code for an SDK language type: "zh_TW" gives "zh-TW"; null gives "en".
     */
    public static String toAIHelpLanguage(String sdkLanguage) {
        if (TextUtils.isEmpty(sdkLanguage)) {
            return Locale.ENGLISH.getLanguage();
        }
        return sdkLanguage.trim().replace('_', '-');
    }

    public static Locale parseLocale(final String localeStr) {
        return LanguageUtil.getLocale(localeStr);
    }

}
