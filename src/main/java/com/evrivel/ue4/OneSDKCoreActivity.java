/*
 * Base Activity that hands each lifecycle event to DefaultActivityLifeCycle with the same
 * arguments the framework supplied. Most overrides call the superclass first and forward
 * afterwards. onDestroy forwards before the superclass runs its teardown. onKeyDown returns the
 * helper's answer without consulting the superclass. onCreate registers the activity with
 * OneSDKContext instead of forwarding.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.qrsl.activity.DefaultActivityLifeCycle;

/**
 * Abstract, so a concrete game activity supplies the content; a subclass overriding any of these
 * callbacks must call super to keep the forwarding.
 */
public abstract class OneSDKCoreActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DefaultActivityLifeCycle.onActivityResultLifeCycle(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultActivityLifeCycle.onAttachedToWindowLifeCycle(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DefaultActivityLifeCycle.onConfigurationChangedLifeCycle(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity as the game activity in OneSDKContext; unlike the other callbacks,
        // creation is not passed to DefaultActivityLifeCycle.
        OneSDKContext.setGameActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Forwarding before super.onDestroy() lets the helper run while the activity has not yet
        // done its own teardown.
        DefaultActivityLifeCycle.onDestroyLifeCycle(this);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultActivityLifeCycle.onDetachedFromWindowLifeCycle(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is never asked, so whether a key, including back, counts as handled
        // depends entirely on the helper's return value.
        return  DefaultActivityLifeCycle.onKeyDownLifeCycle(this, keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DefaultActivityLifeCycle.onNewIntentLifeCycle(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DefaultActivityLifeCycle.onPauseLifeCycle(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DefaultActivityLifeCycle.onRequestPermissionsResultLifeCycle(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DefaultActivityLifeCycle.onRestartLifeCycle(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DefaultActivityLifeCycle.onRestoreInstanceStateLifeCycle(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DefaultActivityLifeCycle.onResumeLifeCycle(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DefaultActivityLifeCycle.onSaveInstanceStateLifeCycle(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DefaultActivityLifeCycle.onStartLifeCycle(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DefaultActivityLifeCycle.onStopLifeCycle(this);
    }



}
