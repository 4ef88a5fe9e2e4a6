/*
 * Nests the callback interfaces of the extension functions. Query, exchange and cdkey callbacks
 * pair a success method with a failure method taking a code and a message. IUserTermCallback
 * splits the two answers to the terms. The rest report through a single method.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.onefunction.open.bean.UserIpInfo;

import java.util.List;

/**
 * Callbacks of the extension functions (ExtensionAPI).
 */
public interface IExtensionCallback {

    interface IUserTermCallback {
        void agree();

        void disagree();
    }

    interface IGetUserRoleInfoCallback {
        void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoResult.UserRoleInfoBean> list);
    }

    interface IVerifyRedeemCallback {
        void verifyRedeem(boolean isSuccess, String msg);
    }

    interface IOpenCdkeyCetifyCallback {
        void cdkeyFail(int code, String msg);

        void cdkeyPass(int lessTime, String msg);
    }

    interface IScanLoginCallback {
        void iScanLoginCallback(boolean result);
    }

    interface IQueryActCodeCallback {
        /**
         * Even a successful query says through needActCode whether a code is required, along with
         * a duration.
         */
        void onQuerySuccess(boolean needActCode, int duration, String msg);

        void onQueryFail(int code, String msg);
    }

    interface IExchangeActCodeCallback {
        void onExchangeSuccess();

        void onExchangeFail(int code, String msg);
    }

    interface IQueryUserActiveQualificationCallback {
        void onQuerySuccess(UserActiveQualification qualification);

        void onQueryFail(int code, String msg);
    }

    interface IScanResultCallback {
        void onScanResult(String result, String content);
    }

    interface IGetUserIpCallback {
        void onCallback(UserIpInfo userIpInfo);
    }
}
