/*
 * Process-wide singleton that holds the current upload credentials and target, along with a clock
 * synchronised to server time. Credential fields start as empty strings and are filled through
 * setters. getCurrentTimestamp derives "now" in epoch seconds from the last server time plus the
 * monotonic time elapsed since a base point. isValid uses it to decide whether the credentials
 * still have more than two minutes left.
 */
package com.wellevia.pinchface.upload;

import android.os.SystemClock;

public final class UploadState {

    private long expireTime;
    private long serverTime;
    private String cosPath = "";
    private String bucket = "";
    private String region = "";
    private String uploadUrl = "";
    private String secretId = "";
    private String secretKey = "";
    private String sessionToken = "";
    /**
     * Monotonic seconds taken when the instance is created. Reset it whenever serverTime is set,
     * so that elapsed time is counted from the moment the server time arrived.
     */
    private long elapsedBase = SystemClock.elapsedRealtime() / 1000;
    private String uploadId = "";

    private UploadState() {
    }

    /**
     * Created eagerly when the class loads, so there is no locking in getInstance.
     */
    private static final UploadState instance = new UploadState();

    public static UploadState getInstance() {
        return instance;
    }


    public String getRegion() {
        return region;
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * With no server time (0), this falls back to the device clock in seconds. Otherwise it adds
     * the monotonic seconds elapsed since elapsedBase. For example, serverTime 1000, a base of 50
     * and an elapsed clock now at 80 give 1030. Changes to the device clock do not affect this
     * path.
     */
    public long getCurrentTimestamp() {
        if (serverTime == 0) {
            return System.currentTimeMillis() / 1000;
        } else {
            long timeConsumed =
                    (SystemClock.elapsedRealtime() / 1000) - elapsedBase;
            return serverTime + timeConsumed;
        }
    }

    public String getCosPath() {
        return cosPath;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getBucket() {
        return bucket;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isValid() {
        // An expire time of 0 means no credentials were loaded, so this counts as invalid rather
        // than expired.
        if (expireTime == 0) {
            return false;
        }
        // Requires strictly more than 120 seconds left. With now at 1030, an expire time of 1150
        // leaves 120 and is invalid, while 1151 is valid.
        return expireTime - getCurrentTimestamp() > 120;
    }

    public void resetElapsedBase() {
        elapsedBase = SystemClock.elapsedRealtime() / 1000;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
