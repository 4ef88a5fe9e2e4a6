package com.wellevia.global.login.factory;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.ThirdLoginCallback;

/**
 * One third-party sign-in. The host screen forwards its activity results so the platform can read
 * the result of the sign-in screen it started.
 */
public interface LoginPlatform {

    void login(Context context, ThirdLoginCallback loginCallback);

    void bind(Context context, ThirdLoginCallback loginCallback);

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
