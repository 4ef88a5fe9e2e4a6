/*
 * Forwards sign-out completion to HonorLoginPlatform.logSignOutComplete, which logs it whatever
 * the task's outcome.
 */
package com.wellevia.global.login.honor;

import com.hihonor.cloudservice.tasks.OnCompleteListener;
import com.hihonor.cloudservice.tasks.Task;

public final class HonorSignOutListener implements OnCompleteListener<Void> {

    @Override
    public void onComplete(Task<Void> task) {
        HonorLoginPlatform.logSignOutComplete(task);

    }
}
