package com.evrivel.ue4;

import android.os.Bundle;

import com.evrivel.ue.OneSDKNativeActivity;
import com.wellevia.one.global.bridge.OneGlobalBridge;

/**
 * Stand-in for the Unreal engine's game activity (com.evrivel.ue4.GameActivity), which the
 * engine ships and which is not rebuilt here. Like the game's, it is a OneSDKNativeActivity (so
 * every lifecycle call reaches OneGlobalSDK) and exposes the running instance through the static
 * Get() that sdk.bridge.ActivityHolder looks up by reflection. After creation it makes the call
 * the engine's C++ makes at start, OneGlobalBridge.setUpConfigAppId and init with the game's app id and a native
 * handle, whose result comes back through OneGlobalJNI.OnInitResult. It does nothing more.
 */
public class GameActivity extends OneSDKNativeActivity {

    /** The example game's app id (assets/global/globalsdk_config-10001.xml). */
    private static final int APP_ID = 10001;
    /** Stands for the engine's native pointer that init results are reported against. */
    public static final long INIT_HANDLE = 1L;

    private static GameActivity current;

    public static GameActivity Get() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        current = this;
        super.onCreate(savedInstanceState);
        OneGlobalBridge.getDefault().setUpConfigAppId(this, String.valueOf(getAppId()));
        OneGlobalBridge.getDefault().init(this, getAppId(), getAppKey(), INIT_HANDLE);
    }

    @Override
    protected int getAppId() {
        return APP_ID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
