package com.fenvitix.wrapper;

import com.fenvitix.foundation.INTLLog;

/**
 * Stand-in for the Twitter login wrapper of the outside INTL SDK (absent here, a sign-in service
 * that is not rebuilt): TwitterWebActivity hands it the web login's result JSON ({"code", "msg"}),
 * which is only logged, as no login of the INTL SDK waits for it here.
 */
public class TwitterWrapper {

    private TwitterWrapper() {
    }

    public static void handleWebLoginResult(String statusData) {
        INTLLog.i("Twitter web login result: " + statusData);
    }
}
