package com.wellevia.global.base.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtil {
    /**
     * Sets the brightness for the specified activity.
     * Note that to revert to the system setting, call
     * {@link #resetBrightness(Activity)} instead.
     *
     * @param activity The activity on which to set brightness.
     * @param brightnessFraction A value between 0 and 1.0 representing a
     *   brightness change. Using 0 would set the screen as black as it can
     *   possibly get, 1.0 the brightest.
     */
    public static void setBrightness(Activity activity, float brightnessFraction) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightnessFraction;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Sets the brightness to BRIGHTNESS_OVERRIDE_NONE, which simply reverts to the system default.
     *
     * @param activity The activity on which to reset brightness.
     */
    public static void resetBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * Get the system screen brightness setting as a fraction.
     *
     * @param activity Activity whose content resolver is used to read the setting.
     * @return Fraction between 0 and 1 rounded to two decimals, or 0 if the
     *   activity is null or the setting is not found.
     */
    public static float getBrightness(Activity activity) {
        if (activity == null) {
            return 0;
        }
        try {
            int brightness = Math.round((Settings.System.getInt(
                            activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) / 255f) * 100);
            return brightness / 100f;
        } catch (Settings.SettingNotFoundException ignored) {
        }

        return 0;
    }

    /**
     * Keep screen on
     * @param activity Activity on which to keep screen on.
     */
    public static void keepScreenOn(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * clear KeepScreenOn
     * @param activity Activity on which to clear keep screen on.
     */
    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
