package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for the Huawei HMS account kit (not rebuilt): the sign-in service of the app.
 */
public interface AccountAuthService {
    Intent getSignInIntent();

    Task<Void> signOut();
}
