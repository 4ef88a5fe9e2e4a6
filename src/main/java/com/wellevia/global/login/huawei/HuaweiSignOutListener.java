/*
 * Forwards sign-out completion to HuaweiLoginPlatform.logSignOutComplete, which only logs it and
 * ignores the task's outcome.
 */
package com.wellevia.global.login.huawei;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

public final class HuaweiSignOutListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        HuaweiLoginPlatform.logSignOutComplete(task);
    }
}
