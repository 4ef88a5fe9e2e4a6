package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LanguageUtil;

import java.util.Locale;

/**
 * The SDK's language as contexts and tags, under the names the screens and platform use; the
 * rules (which language the app uses, how tags are written, the saved current language) are
 * LanguageUtils'.
 */
public class ContextUtil {

    private ContextUtil() {
    }

    /**
     * The language the SDK shows: set by the game, else a system language the server lists, else
     * the server's default.
     */
    public static Locale getLocale(Context context) {
        return LanguageUtils.getAppLanguage(context);
    }

    public static Locale getLocale() {
        return getLocale(AppContextHolder.getContext());
    }

    /**
     * The SDK's current language, to wrap a context with.
     */
    public static Locale getCurrentSetting(Context context) {
        return getLocale(context);
    }

    public static Locale getSystemLocale() {
        return LanguageUtils.getSystemLocale();
    }

    /**
     * The language code the server takes: the language, with "-TW" for Chinese other than
     * simplified ("en", "zh", "zh-TW").
     */
    public static String getLanguageCode(Locale locale) {
        return LanguageUtils.getLanguageWithRegion(locale);
    }

    /**
     * The full tag of the locale ("pt-BR", "zh-TW"), as saved and sent to analytics.
     */
    public static String formatLocale(Locale locale) {
        return toLanguageTag(locale);
    }

    public static String toLanguageTag(Locale locale) {
        return locale == null ? Locale.ENGLISH.toLanguageTag() : locale.toLanguageTag();
    }

    public static Locale fromLanguageTag(String tag) {
        return LanguageUtil.getLocale(tag);
    }

    public static Locale parseLocale(String tag) {
        return fromLanguageTag(tag);
    }

    public static boolean isSameLanguage(Configuration currentConfiguration, String newLanguage) {
        return LanguageUtils.isSameLanguage(currentConfiguration, newLanguage);
    }

    /**
     * A context in the locale whose strings carry the downloaded patches; the locale is saved as
     * the current language.
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        return LanguageUtils.createLocalizedContext(context, locale);
    }

    public static Context createLocaleContext(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    public static Context createConfigContext(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    public static Context getLocalizedContext(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    public static Context wrap(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    /**
     * The application context, or the SDK's own when there is none.
     */
    public static Context getSafeContext(Context context) {
        if (context == null) {
            return AppContextHolder.getContext();
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static String getDeviceId(Context context) {
        return GlobalDeviceUtils.getDeviceId(context);
    }
}
