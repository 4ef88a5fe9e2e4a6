package com.brimemex.fatigue.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the fatigue (anti-addiction) SDK (the maker's, absent), keeping its records in
 * memory. Its rule: a real-name certified adult plays; a user without a certification, or a
 * minor, is forbidden, with the reason. The real-name service is not rebuilt (there is no
 * certify page): a user is certified only by a test's own call ({@link #setCertified}). Time
 * between onStart and onStop counts as the current user's online time of the day. Results
 * arrive on the main thread.
 */
public enum FatigueManagerApi {
    INSTANCE;

    public static final int BANNED_NOT_CERTIFIED = 1;
    public static final int BANNED_MINOR = 2;
    private static final int ADULT_AGE = 18;
    private static final Map<String, Integer> certifiedAges = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private int appId;
    private FatigueManageBaseInfo current;
    private long startedAt;

    /** For a test: the real-name service certified this user with this age. */
    public static synchronized void setCertified(String userId, int age) {
        certifiedAges.put(userId, age);
    }

    private static synchronized Integer certifiedAge(String userId) {
        return certifiedAges.get(userId);
    }

    public void init(Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast,
                     IFatigueCheckCallback callback) {
        this.appId = appId;
    }

    private synchronized FatigueManageBaseInfo check(String userId) {
        FatigueManageBaseInfo info = new FatigueManageBaseInfo();
        info.appId = String.valueOf(appId);
        info.userId = userId;
        Integer age = TextUtils.isEmpty(userId) ? null : certifiedAge(userId);
        info.realUser = age == null ? 0 : 1;
        info.age = age == null ? 0 : age;
        if (age == null) {
            info.status = 1;
            info.bannedType = BANNED_NOT_CERTIFIED;
            info.bannedReason = "real-name certification required";
        } else if (age < ADULT_AGE) {
            info.status = 1;
            info.bannedType = BANNED_MINOR;
            info.bannedReason = "minors may not play now";
        }
        if (current != null && TextUtils.equals(current.userId, userId)) {
            info.dayOnlineDuration = current.dayOnlineDuration;
        }
        current = info;
        return info;
    }

    public void beforeRoleLogin(Context context, final String userId, final IPreLoginCallback callback) {
        main.post(() -> callback.getFatigueManageBaseInfo(check(userId)));
    }

    public void afterRoleLogin(Context context, final String userId, int serverId, String roleId, final IRoleCheckCallback callback) {
        main.post(() -> {
            if (check(userId).status == 0) {
                callback.continueGame();
            } else {
                callback.fobidGame();
            }
        });
    }

    public synchronized void afterRoleLogout() {
        current = null;
    }

    public synchronized FatigueManageBaseInfo getFatigueManageBaseInfo() {
        return current;
    }

    public synchronized void clearFatigueManageBaseInfo() {
        current = null;
    }

    public synchronized void onStart() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onStop() {
        if (current != null && startedAt > 0) {
            current.dayOnlineDuration += (SystemClock.elapsedRealtime() - startedAt) / 1000;
        }
        startedAt = 0;
    }

    public void getCertifyInfo(Context context, final String userId, int channelId, final IGetCertifyInfoCallback callback) {
        main.post(() -> {
            boolean certified = certifiedAge(userId) != null;
            callback.getCertifyInfo(certified ? 0 : 1, certified ? "certified" : "not certified");
        });
    }

    /** The certify page is not here: the user stays as certified as before. */
    public void setCertifyIntent(Activity activity, final String userId, int channelId, String token,
                                 final ISetCertifyIntentCallback callback) {
        main.post(() -> callback.setCertifyIntent(certifiedAge(userId) != null ? 0 : 1));
    }

    public void setFatigueCheckForSpecialChannels(IFatigueCheckCallback callback) {
    }
}
