package com.fenvitix.api;

import android.app.Activity;

/**
 * Stand-in for the INTL SDK's entry (the outside SDK that loads the update and permission
 * plug-ins, absent): it holds the game's activity, which the SDK's init takes from the game; here
 * the game's call to setActivity stands in for that init. The current activity is that one.
 */
public class INTLSDK {
    private static Activity activity;

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getActivityCur() {
        return activity;
    }
}
