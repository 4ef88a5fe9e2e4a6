/*
 * Answers the page's user info request at once from session state. It takes login fields from
 * UserInfo, role fields from GameInfo, the appId config value and a stored time difference, and
 * serialises them as a success result. The action carries no data, so getDataType returns null.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.bean.js_bean.JsUserInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class GetUserActionProcessor extends BaseActionProcessor<Object> {
    @Override
    protected String getActionName() {
        return "GetUserActionProcessor--";
    }

    @Override
    protected void handleAction(Context context, Object data, ResultCallBack callBack) {
        GameInfo gameInfo = SessionStateManager.getInstance().getGameInfo();
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        JsUserInfo jsUserInfo = new JsUserInfo();
        // With no logged-in user, the uid, token, login type and third-party users stay unset,
        // while the role fields are still filled.
        if (userInfo != null) {
            jsUserInfo.setUid(userInfo.getUid());
            jsUserInfo.setToken(userInfo.getToken());
            jsUserInfo.setLoginType(userInfo.getType());
            jsUserInfo.setThirdUsersImmutable(userInfo.getThirdUsers());
        }
        // gameInfo is used without a null check, so the session must hold a GameInfo.
        jsUserInfo.setRoleId(gameInfo.getRoleId());
        jsUserInfo.setServerId(gameInfo.getServerId());
        jsUserInfo.setVip(gameInfo.getVip());
        jsUserInfo.setLevel(gameInfo.getLevel());
        jsUserInfo.setOfflineTime(gameInfo.getOfflineTime());
        jsUserInfo.setExtraJSONInfo(gameInfo.getExtraJSONInfo());
        jsUserInfo.setAppId(ConfigResource.getString(context, "appId"));
        // The stored long is turned into a string before it is sent to the page.
        jsUserInfo.setTimediff(String.valueOf(PreferenceUtil.getLong(context, "preference_param_time_d_value")));
        String resultString = JsonUtils.toJson(new JsResultBean(0, "success", jsUserInfo));
        // 结果中含有token，不写入日志
        LogUtil.logDebug(getActionName() + "getUserInfo finish");
        callBack.onResult(resultString);
    }

    @Override
    protected Type getDataType() {
        return null;
    }
}
