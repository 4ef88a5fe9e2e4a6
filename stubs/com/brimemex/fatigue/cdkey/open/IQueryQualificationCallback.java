package com.brimemex.fatigue.cdkey.open;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;

/**
 * Stand-in for the fatigue SDK's activation-qualification callback (the maker's SDK, absent).
 */
public interface IQueryQualificationCallback {
    void onQuerySuccess(UserActiveQualification qualification);

    void onQueryFail(int code, String msg);
}
