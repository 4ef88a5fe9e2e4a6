/*
 * Holds the game-side user account id and turns this object into JSON with Gson.
 */
package com.wellevia.gateway.core.bean;

import com.google.gson.Gson;

public class SubmitParams {

    // 游戏侧用户账户id
    private String appUserId;

    
    public SubmitParams(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * Gson writes the appUserId field, and a null id is left out because default Gson skips null
     * fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
