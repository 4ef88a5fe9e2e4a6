package com.brimemex.fatigue.cdkey;

import android.app.Activity;
import android.text.TextUtils;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.open.IQueryQualificationCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the fatigue SDK's activation-code service (the maker's SDK and its server,
 * absent), keeping codes and activations in memory: a game in a closed test needs each user, and
 * each device for a server, activated by a code the server knows ({@link #addActivationCode}), each
 * code once; a code exchanged activates the user and, for the server, the device it is exchanged on.
 * The code entry page is not here: opened for a user who is not activated, it ends closed (-1000).
 */
public enum CdkeyManager {
    INSTANCE;

    public static final int CODE_NOT_ACTIVATED = 30201;
    public static final int CODE_INVALID = 30202;
    public static final int CODE_CLOSED = -1000;
    private final Set<String> codes = new HashSet<>();
    private final Set<String> activated = new HashSet<>();

    /** For a test: an activation code the server knows. */
    public static synchronized void addActivationCode(String code) {
        INSTANCE.codes.add(code);
    }

    private synchronized boolean isActivated(String key) {
        return !TextUtils.isEmpty(key) && activated.contains(key);
    }

    /** The result toasts belong to the code entry page, which is not here. */
    public void setShowActivationResultToast(boolean showToast) {
    }

    public void openCdkeyCertify(Activity activity, int appId, int serverId, String appKey, String userId, String token,
                                 IOpenCdkeyCetifyCallback callback) {
        if (isActivated(userId)) {
            callback.cdkeyPass(0, userId);
        } else {
            callback.cdkeyFail(CODE_CLOSED, "closed");
        }
    }

    /** Whether the device is activated for the server. */
    public void queryDeviceActCode(int serverId, String deviceId, IOpenCdkeyCetifyCallback callback) {
        if (!TextUtils.isEmpty(deviceId) && isActivated(deviceId + "@" + serverId)) {
            callback.cdkeyPass(0, deviceId);
        } else {
            callback.cdkeyFail(CODE_NOT_ACTIVATED, "not activated");
        }
    }

    /** Whether the user with this key is activated. */
    public void queryActCode(String key, IOpenCdkeyCetifyCallback callback) {
        if (isActivated(key)) {
            callback.cdkeyPass(0, key);
        } else {
            callback.cdkeyFail(CODE_NOT_ACTIVATED, "not activated");
        }
    }

    /** Activates the user, and the device for the server, by an unused code. */
    public void exchangeActCode(String userId, int serverId, String deviceId, String code, IOpenCdkeyCetifyCallback callback) {
        boolean ok;
        synchronized (this) {
            ok = !TextUtils.isEmpty(userId) && codes.remove(code);
            if (ok) {
                activated.add(userId);
                activated.add(deviceId + "@" + serverId);
            }
        }
        if (ok) {
            callback.cdkeyPass(0, code);
        } else {
            callback.cdkeyFail(CODE_INVALID, "invalid activation code");
        }
    }

    public void queryUserActiveQualification(int appId, String userId, IQueryQualificationCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onQueryFail(-1, "not logged in");
            return;
        }
        callback.onQuerySuccess(new UserActiveQualification(String.valueOf(appId), userId, 0, 0, isActivated(userId) ? 1 : 0, 0));
    }
}
