/*
 * Reads the asset lib_wellevia_permissions.json and turns it into localized permission texts. The
 * top-level permissions array is parsed once and cached. A per-game list of info objects is built
 * from it by matching the names listed under games, and that list is cached for the last game
 * requested. Both public methods load these caches first, then pick each entry's text block by the
 * key in the wellevia_permission_language string resource, and return JSON text or "".
 */
package com.wellevia.permission.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionConfig {

    /**
     * Null until the asset parses, and still null after a failed load, so the next call tries
     * again.
     */
    private static JSONArray permissions;
    /**
     * Together with gameInfosName, caches the list for one game only; a request for another game
     * rebuilds it.
     */
    private static List<JSONObject> gameInfos;
    private static String gameInfosName;

    /**
     * Must run before loadGames, which reads permissions without a null check; getPermissionGroups
     * calls both in one try, so a failure here skips loadGames.
     */
    private static synchronized void loadConfig(Context context) throws JSONException {
        if (permissions != null) {
            return;
        }

        String text = readConfigText(context);

        JSONObject json = new JSONObject(text);
        permissions = json.getJSONArray("permissions");
    }

    /**
     * 读取文件
     * @param context Activity/application context
     * @return 权限定义json文本
     */
    private static String readConfigText(Context context) {
        // Stays empty if the asset is missing or unreadable; the callers' new JSONObject("") then
        // throws JSONException, which they catch.
        String text = "";
        InputStream is = null;
        try {
            is = context.getAssets().open("lib_wellevia_permissions.json");

            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);

            text = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    private static String getLanguageKey(Context context) {
        // getIdentifier returns 0 when the name is absent, and getString(0) then throws; both
        // callers run this inside a try.
        int id = context.getResources().getIdentifier("wellevia_permission_language", "string", context.getPackageName());
        String language = context.getString(id);
        return language;
    }

    private static synchronized void loadGames(Context context, String gameName) throws JSONException {
        if (gameInfos != null && gameName.equals(gameInfosName)) {
            return;
        }
        // The name and an empty list are set before parsing. If the games object or this game's
        // array is missing and parsing throws, the empty list stays cached for that name, and
        // later calls return early with no groups.
        gameInfos = new ArrayList<>();
        gameInfosName = gameName;

        String text = readConfigText(context);

        JSONObject json = new JSONObject(text);
        JSONArray games = json.getJSONObject("games").getJSONArray(gameName);
        if (games.length() <= 0) {
            return;
        }
        // Output follows the order of the permissions array, not the game's list, and the inner
        // break adds each permission at most once. Matching is by substring: a game entry CAMERA
        // matches the name android.permission.CAMERA.
        int size = permissions.length();
        for (int i = 0; i < size; i++) {
            JSONObject permission = permissions.getJSONObject(i);
            String name = permission.getString("name");
            for (int k = 0, cnt = games.length(); k < cnt; k++) {
                String gamePermission = games.getString(k);
                if (name.contains(gamePermission)) {
                    JSONObject info = permission.getJSONObject("info");
                    gameInfos.add(info);
                    break;
                }
            }
        }
    }

    public static String getPermissionGroups(Context context, String gameName) {
        if ((context == null) || (TextUtils.isEmpty(gameName))) {
            return "";
        }

        try {
            loadConfig(context);
            loadGames(context, gameName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gameInfos == null || gameInfos.isEmpty()) {
            return "";
        }

        // If any entry lacks the language key or a field, the exception ends the loop, and the
        // array keeps only the groups built before it.
        JSONArray array = new JSONArray();
        try {
            String key = getLanguageKey(context);

            for (JSONObject info : gameInfos) {
                JSONObject texts = info.getJSONObject(key);

                JSONObject permissionGroup = new JSONObject();
                permissionGroup.put("id", info.getString("id"));
                permissionGroup.put("title", texts.getString("title"));
                permissionGroup.put("desc", texts.getString("list_tip"));

                array.put(permissionGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public static String getPermissionDetail(Context context, String id) {
        if ((context == null) || (TextUtils.isEmpty(id))) {
            return "";
        }

        try {
            loadConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (permissions == null) {
            return "";
        }
        final int size = permissions.length();
        if (size <= 0) {
            return "";
        }

        JSONObject result = new JSONObject();
        try {
            String key = getLanguageKey(context);
            for (int i = 0; i < size; i++) {
                JSONObject permission = permissions.getJSONObject(i);
                String name = permission.getString("name");
                // The first permission whose name contains id wins; with no match the result stays
                // empty and "{}" is returned.
                if (name.contains(id)) {
                    JSONObject texts = permission.getJSONObject("info").getJSONObject(key);
                    result.put("title", texts.getString("title"));
                    result.put("request_tip1", texts.getString("request_tip1"));
                    result.put("request_tip2", texts.getString("request_tip2"));
                    result.put("request_tip3", texts.getString("request_tip3"));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

}
