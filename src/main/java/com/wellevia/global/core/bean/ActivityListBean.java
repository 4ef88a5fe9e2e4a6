package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Answer of the activity list call: the activities open to the role.
 */
public class ActivityListBean {

    private List<ActivityBean> activities;

    public List<ActivityBean> getActivities() {
        return activities;
    }
}
