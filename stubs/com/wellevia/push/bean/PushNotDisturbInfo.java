/*
 * Plain holder: a do-not-disturb flag with start and end times kept as strings.
 */
package com.wellevia.push.bean;

/**
 * Stand-in for the push SDK's do-not-disturb setting (the maker's push core, absent).
 */
public class PushNotDisturbInfo {
    private boolean notDisturb;
    private String notDisturbStartTime;
    private String notDisturbEndTime;

    public boolean isNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public String getNotDisturbStartTime() {
        return notDisturbStartTime;
    }

    public void setNotDisturbStartTime(String notDisturbStartTime) {
        this.notDisturbStartTime = notDisturbStartTime;
    }

    public String getNotDisturbEndTime() {
        return notDisturbEndTime;
    }

    public void setNotDisturbEndTime(String notDisturbEndTime) {
        this.notDisturbEndTime = notDisturbEndTime;
    }
}
