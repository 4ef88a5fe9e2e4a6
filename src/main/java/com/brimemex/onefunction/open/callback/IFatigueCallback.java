/*
 * Nests the anti-addiction callbacks. The check and pre-login ones receive a FatigueBaseInfo, and
 * IFatigueCheckCallback splits the verdict into continueGame and forbidGame.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

/**
 * Callbacks of the anti-addiction functions (FatigueAPI).
 */
public interface IFatigueCallback {

    interface IFatigueCheckCallback {
        void continueGame(FatigueBaseInfo info);

        void forbidGame(FatigueBaseInfo info);
    }

    interface IPreLoginCallback {
        void getFatigueManageBaseInfo(FatigueBaseInfo info);
    }

    interface IGetCertifyInfoCallback {
        void getCertifyInfo(int code, String msg);
    }

    interface ISetCertifyIntentCallback {
        void setCertifyIntent(int code);
    }
}
