package com.evrivel.ue;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's side of NativeActivity under Robolectric: a game loads the engine's native library in
 * NativeActivity.onCreate (through the dex class loader and native code, neither of which exists
 * here), so creation runs Activity.onCreate only. Every other NativeActivity callback stays as it
 * is (its native calls do nothing under Robolectric).
 */
@Implements(NativeActivity.class)
public class ShadowNativeHostActivity extends ShadowActivity {

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }

    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }
}
