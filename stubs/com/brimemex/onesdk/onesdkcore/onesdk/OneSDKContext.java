package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Stand-in for the OneSDK core's holder of the game activity (the maker's OneSDK core, absent).
 * The engine's core activities and {@link OneSDKManagerAPI#initOneSDKAPI} set it.
 */
public class OneSDKContext {
    private static Activity gameActivity;

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}
