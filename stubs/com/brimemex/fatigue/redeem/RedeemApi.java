package com.brimemex.fatigue.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the fatigue SDK's redeem-code service (the maker's SDK and its server, absent),
 * keeping the codes in memory: a code the server knows ({@link #addRedeemCode}) is redeemed once
 * by a signed-in user's role; an unknown or used code fails.
 */
public class RedeemApi {
    private static final RedeemApi INSTANCE = new RedeemApi();
    private final Set<String> codes = new HashSet<>();
    private final Set<String> used = new HashSet<>();

    public static RedeemApi getInstance() {
        return INSTANCE;
    }

    /** For a test: a code the redeem server knows. */
    public static synchronized void addRedeemCode(String code) {
        INSTANCE.codes.add(code);
    }

    public void init(int appId, String appKey, int channelId) {
    }

    public void verifyRedeemCode(Context context, String uid, String token, String roleId, String lv, String vip,
                                 int serverId, String code, IVerifyRedeemCallback callback) {
        String error;
        synchronized (RedeemApi.class) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                error = "not logged in";
            } else if (!codes.contains(code)) {
                error = "invalid redeem code";
            } else if (!used.add(code)) {
                error = "redeem code already used";
            } else {
                error = null;
            }
        }
        callback.verifyRedeem(error == null, error == null ? code : error);
    }
}
