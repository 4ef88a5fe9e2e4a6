/*
 * Converts game user data between JSON and GameUserInfo beans and keeps the last saved user as
 * JSON in a shared instance. saveGameUserInfo encrypts the bean's token, writes the result back
 * into that same bean, passes the bean to MomentManager and copies its fields into the stored
 * JSON. getGameUserInfo returns that stored JSON object itself. getGameUserInfoBean rebuilds a
 * fresh bean from it through buildGameUserInfo. Before any save, the stored JSON is null and the
 * bean getter returns an empty bean.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.pwsdk.primekit.PrimeKit;
import com.wellevia.activity.manager.ActivityManager2;
import com.wellevia.activity.moment.core.MomentManager;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 user 信息处理类
 */
public class GameUserInfoHolder {

    /**
     * Null until the first save, then reused, with later saves overwriting the same keys.
     */
    private JSONObject mGameUserInfo;

    /**
     * The holder class is initialized on first access, so the instance is created lazily.
     */
    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 从 JSON 中获取的业务
     *
     * @param json json 字符串
     * @return JSONObject 的对应对象类型
     */
    public GameUserInfo buildGameUserInfo(String json) {
        // Always returns a non-null bean. Empty input returns a default bean, and malformed JSON
        // makes the JSONObject constructor throw, so the bean comes back with none of these fields
        // set.
        GameUserInfo gameUserInfo = new GameUserInfo();

        Logger.d("buildGameUserInfo");

        if (TextUtils.isEmpty(json)) {
            return gameUserInfo;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);

            // optString gives "" for absent keys, so missing fields become empty strings, not
            // null. Numbers become their text form, so "roleLevel": 30 is stored as "30".
            gameUserInfo.appId = jsonObj.optString("appId");
            gameUserInfo.uid = jsonObj.optString("uid");
            gameUserInfo.token = jsonObj.optString("token");
            gameUserInfo.serviceId = jsonObj.optString("serviceId");
            gameUserInfo.serviceName = jsonObj.optString("serviceName");
            gameUserInfo.roleId = jsonObj.optString("roleId");
            gameUserInfo.roleName = jsonObj.optString("roleName");
            gameUserInfo.roleLevel = jsonObj.optString("roleLevel");
            gameUserInfo.roleVip = jsonObj.optString("roleVip");
            gameUserInfo.gender = jsonObj.optString("gender");
            gameUserInfo.occupation = jsonObj.optString("occupation");
            gameUserInfo.userCharge = jsonObj.optString("userCharge");
            gameUserInfo.offlineDuration = jsonObj.optString("offlineDuration");
            gameUserInfo.sect = jsonObj.optString("sect");

            gameUserInfo.avatar = jsonObj.optString("avatar");

            JSONObject extendObject = jsonObj.optJSONObject("extendMap");
            // When extendMap is missing or empty, the bean keeps its own default. Otherwise each
            // value is flattened to a string.
            if (extendObject != null && extendObject.length() > 0) {
                HashMap<String, String> extendMap = new HashMap<>();
                Iterator<String> iterator = extendObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    extendMap.put(key, extendObject.optString(key));
                }
                gameUserInfo.extendMap = extendMap;
            }

        } catch (JSONException e) {
            Logger.e("GameUserInfo: " + e.getMessage());
        }
        return gameUserInfo;
    }

    public JSONObject getGameUserInfo(Context context) {
        return mGameUserInfo;
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        // Round-trips through JSON text, so each call returns a new bean and edits to it do not
        // touch the stored JSON.
        if (null != mGameUserInfo) {
            gameUserInfo = buildGameUserInfo(mGameUserInfo.toString());
        }

        return gameUserInfo;
    }

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {

        if (gameUserInfo == null) {
            Logger.e("gameUserInfo is null!");
            return;
        }

        Logger.d("saveGameUserInfo gameUserInfo=" + gameUserInfo.toString());

        // falls back to the plain token if encryption fails
        String token = gameUserInfo.token;
        try {
            // The key comes from ActivityManager2. Because Error is caught as well as Exception, a
            // failure thrown as an Error also keeps the plain token.
            token = new PrimeKit().primekitWebtokenEncrypt(gameUserInfo.token, ActivityManager2.getInstance().getEncryptKey());
            Logger.d("saveGameUserInfo token encrypted");
        } catch (Exception e) {
            Logger.e("saveGameUserInfo primeKit exception" + e.getMessage());
        } catch (Error er) {
            Logger.e("saveGameUserInfo primeKit error" + er.getMessage());
        }

        // Mutates the caller's bean: afterwards its token holds the encrypted value, or the
        // original after a failure. MomentManager receives this same bean, and the stored JSON
        // below copies its token.
        gameUserInfo.setToken(token);

        MomentManager.getInstance().setGameUserInfo(gameUserInfo);

        // Created on the first save. Later saves put into the same object, so keys that are not
        // rewritten keep their values.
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

            // A null or empty extendMap is stored as {}, so the key is always present after a
            // save.
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                JSONObject jsonExtendMap = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", jsonExtendMap);
            } else {
                mGameUserInfo.put("extendMap", new JSONObject());
            }

            mGameUserInfo.put("gender", gameUserInfo.gender);
            mGameUserInfo.put("occupation", gameUserInfo.occupation);
            mGameUserInfo.put("userCharge", gameUserInfo.userCharge);
            mGameUserInfo.put("offlineDuration", gameUserInfo.offlineDuration);
            mGameUserInfo.put("sect", gameUserInfo.sect);
            mGameUserInfo.put("avatar", gameUserInfo.avatar);

        } catch (JSONException e) {
            Logger.e("saveGameUserInfo JSONException e = " + e.getMessage());
        } catch (Exception ex) {
            Logger.e("saveGameUserInfo Exception e = " + ex.getMessage());
        }
        Logger.d("saveGameUserInfo done, uid=" + mGameUserInfo.optString("uid"));
    }

    private static abstract class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }


}
