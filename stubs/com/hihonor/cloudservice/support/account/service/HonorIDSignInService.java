package com.hihonor.cloudservice.support.account.service;

import android.content.Intent;

import com.hihonor.cloudservice.tasks.Task;

/**
 * Stand-in for the Honor account SDK (not rebuilt): the sign-in service of the app.
 */
public interface HonorIDSignInService {
    Intent getSignInIntent();

    Task<Void> signOut();
}
