package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.requests.VKRequest;

import java.util.Collection;

/**
 * Stand-in for the VK Android SDK (not rebuilt): entry to VK login and API calls. There is no
 * VK app or login page here, and no one is signed in: the result of a login comes back as
 * cancelled, and API calls fail.
 */
public final class VK {
    public static final int AUTH_REQUEST_CODE = 282;
    private static Context appContext;

    private VK() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent("com.vk.api.sdk.AUTH").setPackage(activity.getPackageName()), AUTH_REQUEST_CODE);
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static void logout() {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        callback.onLoginFailed(new VKAuthException("VK login cancelled", true));
        return true;
    }

    public static <T> void execute(VKRequest<T> request, VKApiCallback<T> callback) {
        callback.fail(new IllegalStateException("VK API not reachable from this build: " + request.getMethod()));
    }
}
