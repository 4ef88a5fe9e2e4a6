package com.evrivel.ue4;

import android.app.Application;

import com.wellevia.one.global.OneGlobalSDK;

/**
 * Stand-in for the engine's application class (com.evrivel.ue4.GameApplication), which the engine
 * ships and which is not rebuilt here. Like the game's, its onCreate hands the application to the
 * SDK (OneGlobalSDK.onApplicationOnCreate) before any activity starts. It does nothing more.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneGlobalSDK.getDefault().onApplicationOnCreate(this);
    }
}
