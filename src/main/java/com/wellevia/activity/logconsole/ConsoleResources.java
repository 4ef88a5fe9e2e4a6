/*
 * Resolves dimensions, strings and colors for the log console by asking PermissionApiImpl first.
 * When that throws, it reads a table of defaults instead. The table is filled only by
 * updateDisplayMetrics, which also records the screen size. Until that has run, every fallback
 * yields 0, "" or white, and the screen getters return 0. The holder class creates the single
 * shared instance on the first getInstance call.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.logconsole.log.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up console resources, falling back to built-in defaults.
 */
public class ConsoleResources {

    private int screenWidth;
    private int screenHeight;
    /**
     * Keyed by resource name. Values are color strings such as "#999999", sizes with a "dp" or
     * "sp" suffix, or plain text.
     */
    private ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    private static class ConsoleResourcesHolder {
        private static final ConsoleResources instance = new ConsoleResources();
    }

    private ConsoleResources() {
    }

    /**
     * With isLoadLocal true, the looked-up value is returned as is; otherwise it is converted from
     * pixels to sp. On fallback, "8dp" at density 2.0 gives 16 px, "18sp" returns 18 with no
     * scaling, and any other or absent entry gives 0. A suffixed value that is not a whole number,
     * such as "1.5dp", makes Integer.valueOf throw out of the catch block.
     */
    public float getDimension(Context context, String name, boolean isLoadLocal) {
        try {
            if (isLoadLocal) {
                return PermissionApiImpl.getDimension(context, name);
            } else {
                float pixel = PermissionApiImpl.getDimension(context, name);
                return pxToSp(context, pixel);
            }
        } catch (Exception e) {
            if (values.containsKey(name)) {
                String input = values.get(name);
                if (input.contains("dp")) {
                    float dpin = dpToPx(context, Integer.valueOf(input.replace("dp", "")));
                    return dpin;
                } else if (input.contains("sp")) {
                    return Integer.valueOf(input.replace("sp", ""));
                }
            }
            return 0;
        }
    }


    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Adds 0.5 and then truncates, rounding to the nearest whole number: 37 px at scaledDensity
     * 2.0 gives 18.5 + 0.5 = 19.
     */
    private int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Same rounding, for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the default when the lookup throws, or "" when there is none, and logs the exception in
     * both cases.
     */
    public String getString(Context context, String name) {
        String string = "";
        try {
            string = PermissionApiImpl.getString(context, name);
        } catch (Exception e) {
            if (values.containsKey(name)) {
                string = values.get(name);
            }
            LogUtils.error("string = " + string + ", e: " + e.toString());
        }

        return string;
    }

    /**
     * On failure, parses the default color string, or uses Color.WHITE when the name has no
     * default.
     */
    public int getColor(Context context, String name) {

        int color;
        try {
            color = PermissionApiImpl.getColor(context, name);
        } catch (Exception e) {
            if (values.containsKey(name)) {
                color = Color.parseColor(values.get(name));
            } else {
                color = Color.WHITE;
            }
        }

        return color;
    }

    /**
     * Always a local lookup, with the float truncated toward zero.
     */
    public int getInt(Context context, String name) {

        return (int) getDimension(context, name, true);

    }

    public static ConsoleResources getInstance() {
        return ConsoleResources.ConsoleResourcesHolder.instance;
    }

    /**
     * Reloads the defaults before reading the display metrics in pixels. Re-putting the same keys
     * on later calls leaves the table unchanged.
     */
    public void updateDisplayMetrics(Context context) {

        loadDefaults();
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        LogUtils.info("LogConsole display : " + screenWidth + "x" + screenHeight);
    }

    private void loadDefaults() {

        values.put("log_console_black", "#000000");
        values.put("log_console_gray", "#dddddd");
        values.put("log_console_gray_dark", "#bbbbbb");
        values.put("log_console_gray_deep", "#999999");
        values.put("log_console_gray_light", "#eeeeee");
        values.put("log_console_green", "#0b8700");
        values.put("log_console_level_all", "#000000");
        values.put("log_console_level_debug", "#0070BB");
        values.put("log_console_level_error", "#FF0006");
        values.put("log_console_level_info", "#48BB31");
        values.put("log_console_level_warn", "#BBBB23");
        values.put("log_console_tab_select", "#1E90FF");
        values.put("log_console_white", "#ffffff");


        values.put("log_console_module_width", "60dp");
        values.put("log_console_height_tab", "40dp");
        values.put("log_console_text_size_log", "18sp");
        values.put("log_console_text_size_btn", "16sp");
        values.put("log_console_height_tab_second", "32dp");
        values.put("log_console_text_size_tab", "14sp");
        values.put("log_console_divider", "1dp");
        values.put("log_console_divider_v_margin", "5dp");
        values.put("log_console_indicator_height", "1dp");
        values.put("console_width", "80dp");
        values.put("console_height", "40dp");
        values.put("console_padding_h", "8dp");
        values.put("console_padding_v", "4dp");
        values.put("console_margin_left", "12dp");
        values.put("console_radius", "8dp");


        values.put("console_name", "WPACTLog_wellevia");
        values.put("console_clear", "Clear");
        values.put("console_hide", "Hide");
        values.put("console_tab_all", "All");
        values.put("console_tab_debug", "Debug");
        values.put("console_tab_info", "Info");
        values.put("console_tab_warn", "Warn");
        values.put("console_tab_error", "Error");
    }
}
