/*
 * Builds a VK API request for one user's profile, asking for the photo_200 field, and parses the
 * reply into a single VKUser. The constructor sets the parameters and keeps userId, which parse
 * later uses to pick the matching entry from the response array.
 */
package com.wellevia.global.login.vk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.requests.VKRequest;
import com.wellevia.global.base.utils.LogUtil;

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
        LogUtil.logDebug(getParams().toString());
    }

    @Override
    public VKUser parse(@NotNull JSONObject jsonObject) throws Exception {
        LogUtil.logDebug("VkUser JSONObject: " + jsonObject.toString());
        LogUtil.logDebug("VkUser JSONObject Response: " + jsonObject.getJSONArray("response").toString());
        List<VKUser> vkUsers = new Gson().fromJson(jsonObject.getJSONArray("response").toString(), new TypeToken<List<VKUser>>() {
        }.getType());
        LogUtil.logDebug("vkUsers list: " + vkUsers.toString());
        LogUtil.logDebug("userId " + userId);
        VKUser vkUser = new VKUser();
        for (VKUser vkUserItem : vkUsers
        ) {
            // userId is parsed as a long for each entry, so a non-numeric id throws. If several
            // entries match, the last one wins; if none match, the empty VKUser created above is
            // returned.
            if (vkUserItem.getId() == Long.valueOf(userId).longValue())
                vkUser = vkUserItem;
        }

        return vkUser;
    }
}
