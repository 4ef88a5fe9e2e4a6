/*
 * Base NativeActivity that forwards lifecycle events to DefaultActivityLifeCycle in the same way
 * as the plain activity base, and also drives three SDK entry points. On creation it registers
 * itself with OneSDKContext, initialises OneSDKCoreAdapter and starts the OneSDK API's onCreate
 * with a callback that only logs completion. Activity results and destruction also go to the
 * adapter. Start and stop reach OneFunctionSDK after the default helper.
 */
package com.evrivel.ue4;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.qrsl.activity.DefaultActivityLifeCycle;
import com.brimemex.qrsl.activity.OneSDKCoreAdapter;
import com.brimemex.qrsl.utils.Logger;

public abstract class OneSDKCoreNativeActivity extends NativeActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DefaultActivityLifeCycle.onActivityResultLifeCycle(this, requestCode, resultCode, data);
        // The adapter receives each result after the default helper, with identical arguments.
        OneSDKCoreAdapter.onActivityResult(this, requestCode, resultCode, data);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first, so the context already holds this activity when the adapter is
        // initialised and the API's onCreate runs.
        OneSDKContext.setGameActivity(this);
        OneSDKCoreAdapter.init();

        // The saved state, null on a first launch, is passed straight through; the completion
        // callback only writes a log line, so nothing here waits for the API to finish.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                Logger.d("OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate onComplete");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter is torn down first, then the default helper, both before
        // NativeActivity.onDestroy runs.
        OneSDKCoreAdapter.onDestroy(this);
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
        // As in the plain activity base, the superclass's key handling is bypassed and the
        // helper's result is returned as is.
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
        // OneFunctionSDK learns of start and stop only after the default helper has handled the
        // same event.
        OneFunctionSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DefaultActivityLifeCycle.onStopLifeCycle(this);
        OneFunctionSDK.onStop();
    }


}
