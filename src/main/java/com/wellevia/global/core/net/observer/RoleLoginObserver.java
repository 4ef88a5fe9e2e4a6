package com.wellevia.global.core.net.observer;

import com.wellevia.global.core.bean.GetConfigBean;

/**
 * Told when the role-login report has been scheduled with the config's interval.
 */
public interface RoleLoginObserver {

    void onScheduled(GetConfigBean configBean);
}
