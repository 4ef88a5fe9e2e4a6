package com.wellevia.global.core.moudle.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.platform.InitAssistPlatform;

/**
 * Woken by the role-login alarm that init sets when the config's kgRoleLoginLog is 1
 * (InitAssistPlatform.scheduleRoleLoginRecord, SdkInitializer.scheduleRoleLogin): records the
 * role that is logged in again, then sets the next alarm after the config's interval, since each
 * alarm fires once.
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean recorded = RecordManager.getInstance().recordRoleLoginLog();
        LogUtil.logDebug("---RoleLoginRecordReceiver---role login recorded: " + recorded);

        GetConfigBean config = SdkState.getInstance().getInitConfig();
        if (config != null && config.getKgRoleLoginLog() == 1 && config.getRoleLoginLogInterval() != 0) {
            InitAssistPlatform.scheduleRoleLoginRecord(context, config.getRoleLoginLogInterval());
        }
    }
}
