package com.wellevia.global.login.vk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.requests.VKRequest;
import com.wellevia.global.base.utils.LogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class VkUserRequest extends VKRequest<VKUser> {

    private String userId;

    public VkUserRequest(@NotNull String vkMethod, String userId) {
        super(vkMethod, null);
        this.userId = userId;
        this.addParam("user_ids", userId);
        this.addParam("fields", "photo_200");
        LogUtils.debug(getParams().toString());
    }

    @Override
    public VKUser parse(@NotNull JSONObject jsonObject) throws Exception {
        LogUtils.debug("VkUser JSONObject: " + jsonObject.toString());
        LogUtils.debug("VkUser JSONObject Response: " + jsonObject.getJSONArray("response").toString());
        List<VKUser> vkUsers = new Gson().fromJson(jsonObject.getJSONArray("response").toString(), new TypeToken<List<VKUser>>() {
        }.getType());
        LogUtils.debug("vkUsers list: " + vkUsers.toString());
        LogUtils.debug("userId " + userId);
        VKUser vkUser = new VKUser();
        for (VKUser vkUserItem : vkUsers
        ) {
            if (vkUserItem.getId() == Long.valueOf(userId).longValue())
                vkUser = vkUserItem;
        }

        return vkUser;
    }
}
