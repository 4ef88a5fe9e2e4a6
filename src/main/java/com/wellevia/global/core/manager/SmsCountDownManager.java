package com.wellevia.global.core.manager;

import com.wellevia.global.core.bean.VerifyCodeManager;

/**
 * The resend cooldown of verification codes (60 s after a code was sent), kept in the session's
 * VerifyCodeManager so every code screen sees the same times: verifyType 8 is email, any other
 * type is SMS, whose cooldown holds only for the number last sent to.
 */
public class SmsCountDownManager {

    private static final long COOLDOWN_MILLIS = 60000L;
    private static final int TYPE_EMAIL = 8;

    private SmsCountDownManager() {
    }

    public static void saveSendTime(int verifyType, String account) {
        VerifyCodeManager manager = SessionStateManager.getInstance().getVerifyCodeManager();
        if (verifyType == TYPE_EMAIL) {
            manager.setEmailSendTimeStamp(System.nanoTime());
        } else {
            manager.setSmsSendTimeStamp(System.nanoTime(), account);
        }
    }

    /**
     * Milliseconds left before a new code may be sent to the account; 0 when none is left or no
     * code was sent to it.
     */
    public static long getRemainingTime(int verifyType, String account) {
        VerifyCodeManager manager = SessionStateManager.getInstance().getVerifyCodeManager();
        long sentAt;
        if (verifyType == TYPE_EMAIL) {
            sentAt = manager.getEmailSendTimeStamp();
        } else {
            if (account == null || !account.equals(manager.getLastPhoneNumber())) {
                return 0;
            }
            sentAt = manager.getSmsSendTimeStamp();
        }
        if (sentAt == 0) {
            return 0;
        }
        long left = COOLDOWN_MILLIS - (System.nanoTime() - sentAt) / (1000 * 1000);
        return Math.max(0, left);
    }
}
