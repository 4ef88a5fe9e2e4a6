package com.brimemex.fatigue.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fatigue SDK's role-list service (the maker's SDK and its server, absent),
 * keeping the roles in memory ({@link #addRole}): the roles of a signed-in user, of one server or
 * (server -1) all.
 */
public class UserRoleInfoManager {
    private static final UserRoleInfoManager INSTANCE = new UserRoleInfoManager();
    private final List<UserRoleInfoResult.UserRoleInfoBean> roles = new ArrayList<>();

    public static UserRoleInfoManager getInstance() {
        return INSTANCE;
    }

    /** For a test: a role the game server knows. */
    public static synchronized void addRole(UserRoleInfoResult.UserRoleInfoBean role) {
        INSTANCE.roles.add(role);
    }

    public void init(int appId, String appKey) {
    }

    public void getUserRoleInfoList(Context context, String userId, String token, int serverId, IGetUserRoleInfoCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            callback.onGetUserRoleInfo(-1, "not logged in", null);
            return;
        }
        List<UserRoleInfoResult.UserRoleInfoBean> list = new ArrayList<>();
        synchronized (UserRoleInfoManager.class) {
            for (UserRoleInfoResult.UserRoleInfoBean role : roles) {
                if (userId.equals(role.getUserId()) && (serverId == -1 || String.valueOf(serverId).equals(role.getServerId()))) {
                    list.add(role);
                }
            }
        }
        callback.onGetUserRoleInfo(0, "", list);
    }
}
