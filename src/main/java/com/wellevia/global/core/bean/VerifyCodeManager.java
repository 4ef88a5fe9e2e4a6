/*
 * Rate-limits verification codes by remembering when the last email code and the last SMS code
 * were sent, and to which phone number. The checks return true when a new code may be sent.
 * Elapsed time is measured against System.nanoTime, so the send timestamps must be stored through
 * the setters as System.nanoTime values.
 */
package com.wellevia.global.core.bean;

import android.text.TextUtils;

public class VerifyCodeManager {
    private long emailSendTimeStamp;
    private long smsSendTimeStamp;
    private String lastPhoneNumber;

    public boolean checkMaxInterValEmailVc() {
        return checkMaxInterValEmailVc(1000 * 60);
    }

    public boolean checkMaxInterValEmailVc(long time) {
        // The nanosecond difference divided by 1,000,000 gives milliseconds, and the default limit
        // is 60,000 ms. For example, a check 45 s after sending gives 45,000, which is less than
        // 60,000, so it returns false.
        long minusTime = (System.nanoTime() - emailSendTimeStamp) / (1000 * 1000);
        return minusTime >= time;
    }

    public boolean checkMaxInterValSms(String phoneNumber) {
        return checkMaxInterValSms(1000 * 60, phoneNumber);
    }

    public boolean checkMaxInterValSms(long time, String curPhoneNumber) {
        // An empty number, or a number different from the last one texted, is allowed at once.
        // Only repeat sends to the same number are rate-limited.
        if (TextUtils.isEmpty(curPhoneNumber)) {
            return true;
        }
        if (!curPhoneNumber.equals(lastPhoneNumber)) {
            return true;
        }

        long minusTime = (System.nanoTime() - smsSendTimeStamp) / (1000 * 1000);
        return minusTime >= time;
    }

    public long getEmailSendTimeStamp() {
        return emailSendTimeStamp;
    }

    public long getSmsSendTimeStamp() {
        return smsSendTimeStamp;
    }

    /**
     * Sets the timestamp and the phone number together, so the same-number check in
     * checkMaxInterValSms compares against the number this timestamp belongs to.
     */
    public void setSmsSendTimeStamp(long smsSendTimeStamp, String lastPhoneNumber) {
        this.smsSendTimeStamp = smsSendTimeStamp;
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public void setEmailSendTimeStamp(long emailSendTimeStamp) {
        this.emailSendTimeStamp = emailSendTimeStamp;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public void setSmsSendTimeStamp(long smsSendTimeStamp) {
        this.smsSendTimeStamp = smsSendTimeStamp;
    }

    @Override
    public String toString() {
        return "VerifyCodeManager{" +
                "emailSendTimeStamp=" + emailSendTimeStamp +
                ", smsSendTimeStamp=" + smsSendTimeStamp +
                ", lastPhoneNumber='" + lastPhoneNumber + '\'' +
                '}';
    }
}
