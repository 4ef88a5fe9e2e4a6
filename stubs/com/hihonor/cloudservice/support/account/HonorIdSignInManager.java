package com.hihonor.cloudservice.support.account;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;

/**
 * Stand-in for the Honor account SDK (not rebuilt): sign-in entry. There is no Honor account
 * service here, so a sign-in result never holds an account.
 */
public final class HonorIdSignInManager {
    private HonorIdSignInManager() {
    }

    public static HonorIDSignInService getService(Context context, SignInOptions options) {
        return new HonorIDSignInService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent("com.hihonor.id.signIn").setPackage(context.getPackageName());
            }

            @Override
            public Task<Void> signOut() {
                return Task.forResult(null);
            }
        };
    }

    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        return Task.forException(new IllegalStateException("not signed in: Honor account service is not available"));
    }
}
