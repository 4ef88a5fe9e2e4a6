/*
 * Puts a window into sticky immersive fullscreen and sets or clears its not-focusable flag. A
 * static switch guards every method, so once setBarDisabled(true) is called they all return
 * without acting. hideSystemBar also installs a listener that reapplies the hiding flags whenever
 * system UI visibility changes, so bars the user reveals are hidden again.
 */
package com.wellevia.global.base.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarUtil {
    /**
     * Shared by all windows and false by default, so the methods act until disabling is requested.
     */
    private static boolean barDisabled;

    public static void setBarDisabled(boolean isDisabled) {
        barDisabled = isDisabled;
    }

    public static void hideSystemBar(Window win) {
        if (barDisabled) {
            return;
        }

        if (win == null) {
            LogUtil.logError("--SystemBarUtil--hideSystemBar: window is null");
            return;
        }

        final View decorView = win.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Replaces any visibility listener already set on the decor view; the listener holds a
        // reference to decorView.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        });
    }

    public static void setNotFocusable(Window win) {
        if (barDisabled) {
            return;
        }

        if (win == null) {
            LogUtil.logError("--SystemBarUtil--focusNotAle: window is null");
            return;
        }
        // Passing the flag as its own mask changes only that bit and leaves the window's other
        // flags untouched.
        win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearNotFocusable(Window win) {
        if (barDisabled) {
            return;
        }

        if (win == null) {
            LogUtil.logError("--SystemBarUtil--clearFocusNotAle: window is null");
            return;
        }
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
