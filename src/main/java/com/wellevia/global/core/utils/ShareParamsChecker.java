/*
 * Checks a share request before it is sent: a process-wide switch can skip the check, otherwise
 * the share type decides which field must be set.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.ShareObj;

/**
 * scenes : check the reqquest parameters for share module
 *
 */
public class ShareParamsChecker {

    /**
     * Static, so one setEnabled call changes the result of every later check.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        ShareParamsChecker.enabled = enabled;
    }

    public static boolean isParamsValid(ShareObj shareObj) {
        if (!enabled) {
            return true;
        }
        if (null == shareObj) {
            return false;
        }
        boolean ret = true;
        // Type 2 needs a non-null image URI, type 0 a non-empty web link, and any other type
        // fails.
        switch (shareObj.getShareType()) {
            case 2:

                if (shareObj.getImgUri() == null) {
                    ret = false;
                }
                break;
            case 0:

                if (TextUtils.isEmpty(shareObj.getWebLink())) {
                    ret = false;
                }

                break;
            default:
                LogUtil.logError("PreconditionChecknot correct shareType");
                ret = false;
        }

        // Disabled or null calls return before this line, so they log nothing.
        LogUtil.logError("PreconditionCheckis params correct : " + ret);

        return ret;
    }
}
