package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Stand-in for the Huawei HMS account kit (not rebuilt): sign-in entry. There is no HMS here (see
 * HuaweiApiAvailability), so a sign-in result never holds an account.
 */
public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent("com.huawei.hms.account.signIn").setPackage(context.getPackageName());
            }

            @Override
            public Task<Void> signOut() {
                return Task.forResult(null);
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.forException(new IllegalStateException("not signed in: HMS is not available"));
    }
}
