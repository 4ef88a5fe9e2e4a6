package com.brimemex.fatigue.redeem.open;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

/**
 * Stand-in for the fatigue SDK's role-list callback (the maker's SDK, absent): code 0 is success.
 */
public interface IGetUserRoleInfoCallback {
    void onGetUserRoleInfo(int retCode, String retMsg, List<UserRoleInfoResult.UserRoleInfoBean> list);
}
