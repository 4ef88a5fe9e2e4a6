package com.wellevia.global.core.web.models;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the game user set by the host as JSON, for the pages.
 */
public class GameUserInfoHolder {

    private JSONObject mGameUserInfo;

    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until the first save. Returns the held object itself.
     */
    public JSONObject getGameUserInfo(Context context) {
        return mGameUserInfo;
    }

    /**
     * Each save overwrites the keys of the previous one; a null value removes its key.
     */
    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            LogUtil.logError("gameUserInfo is null!");
            return;
        }
        if (mGameUserInfo == null) {
            mGameUserInfo = new JSONObject();
        }
        try {
            mGameUserInfo.put("appId", gameUserInfo.appId);
            mGameUserInfo.put("uid", gameUserInfo.uid);
            mGameUserInfo.put("token", gameUserInfo.token);
            mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            mGameUserInfo.put("serviceName", gameUserInfo.serviceName);
            mGameUserInfo.put("roleId", gameUserInfo.roleId);
            mGameUserInfo.put("roleName", gameUserInfo.roleName);
            mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            mGameUserInfo.put("roleVip", gameUserInfo.roleVip);
            mGameUserInfo.put("avatar", gameUserInfo.avatar);
        } catch (JSONException e) {
            LogUtil.logError("saveGameUserInfo: " + e.getMessage());
        }
    }

    private static final class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }
}
