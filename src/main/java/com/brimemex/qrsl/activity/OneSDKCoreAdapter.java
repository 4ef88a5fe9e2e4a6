package com.brimemex.qrsl.activity;

import android.app.Activity;
import android.content.Intent;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.qrsl.utils.Logger;

/**
 * Joins the OneSDK core to the engine's native game activity: init hands the core the activity
 * that OneSDKContext holds (the core's calls need it first), and once that activity is destroyed
 * the core no longer holds it. Activity results reach the core through DefaultActivityLifeCycle;
 * here they are only logged.
 */
public class OneSDKCoreAdapter {

    public static void init() {
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(OneSDKContext.getGameActivity());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void onDestroy(Activity activity) {
        if (OneSDKContext.getGameActivity() == activity) {
            OneSDKContext.setGameActivity(null);
        }
    }
}
