/*
 * Detects bursts of taps, and repeated taps on the same tag, using static timestamps shared by all
 * callers.
 */
package com.wellevia.global.base.utils;

public class ClickUtil {
    private static long lastClickTime;
    private static String lastTag;
    private static long lastTapTime = 0;
    private static int clickCount = 0;

    //判断连续点击次数
    public static boolean isRapidClick(int num, long mills) {
        // Counts taps inside a window that starts at the first tap. With num 3 and mills 1000,
        // three calls within one second return true on the third and reset the count. A gap of a
        // second or more from the window start resets both the count and the window.
        boolean isRapid = false;
        long current = System.currentTimeMillis();
        if (lastTapTime != 0 && current - lastTapTime >= mills) {
            clickCount = 0;
            lastTapTime = 0;
        }

        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        }

        if (current - lastTapTime >= mills) {
            lastTapTime = 0;
            clickCount = 0;
        } else {
            clickCount++;
        }

        LogUtil.logDebug("AppRunStateUtil" + "--" + "clickTimes" + " : " + clickCount);
        if (clickCount >= num) {
            clickCount = 0;
            isRapid = true;
        }
        return isRapid;
    }

    /**
     * Reports a duplicate when the tag equals the previous call's tag within 500 ms. Every call
     * records its own time and tag, and null tags never match.
     */
    public static boolean isDuplicateClick(String tag) {
        boolean isDuplicate = false;
        long current = System.currentTimeMillis();
        if (isSameString(lastTag, tag) && lastClickTime != 0 && current - lastClickTime < 500) {
            isDuplicate = true;
        }
        lastClickTime = current;
        lastTag = tag;
        return isDuplicate;
    }

    private static boolean isSameString(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }
}
