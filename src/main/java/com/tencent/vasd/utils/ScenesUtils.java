/*
 * Fetches a scene's configuration. It builds a GET query from the request fields plus optional
 * extra parameters, downloads it through OkHttpUtils, and parses the JSON with Gson into a
 * ScenesConfig. A null response yields a default-constructed config; any error is printed and
 * rethrown.
 */
package com.tencent.vasd.utils;

import com.google.gson.Gson;
import com.tencent.vasd.config.ScenesConfig;

public class ScenesUtils {

    public static ScenesConfig getScenesConfig(String configPath, String params, ScenesConfigRequest scenesConfigRequest) throws Throwable {

        // Values are concatenated without URL encoding, and a null field appears literally as
        // "null".
        String url = "scene_id=" + scenesConfigRequest.scene + "&gameid=" + scenesConfigRequest.gameId + "&did=" + scenesConfigRequest.did + "&channelid=" + scenesConfigRequest.channelId + "&openid=" + scenesConfigRequest.openid + "&os=" + scenesConfigRequest.os + "&seq=" + scenesConfigRequest.seq + "&token=" + scenesConfigRequest.token;
        if (scenesConfigRequest.role != null && scenesConfigRequest.role.length() > 0) {
            url += "&role=" + scenesConfigRequest.role;
        }
        if (scenesConfigRequest.area != null && scenesConfigRequest.area.length() > 0) {
            url += "&area=" + scenesConfigRequest.area;
        }

        // Normalizes the extra parameters: "a=1" becomes "&a=1", "&a=1" is kept as it is, null
        // becomes "", and "" stays empty.
        if (params != null && params.length() > 0 && !params.startsWith("&")) {
            params = "&" + params;
        }else if (params == null){
            params = "";
        }

        String extraParams = params;
        url = configPath + "?" + url + extraParams;
        ScenesConfig scenesConfig = new ScenesConfig();
        try {
            System.out.println("getScenesConfig :" + url);
            String strResult = OkHttpUtils.getInstance().get(url);
            // A null body still returns an empty ScenesConfig rather than null.
            if (strResult != null) {
                Gson gson = new Gson();
                scenesConfig = gson.fromJson(strResult, ScenesConfig.class);
            }
            return scenesConfig;
        } catch (Throwable throwable) {

            throwable.printStackTrace();
            throw throwable;
        }

    }

}
