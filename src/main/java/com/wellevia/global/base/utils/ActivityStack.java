/*
 * Keeps one shared set of activities that callers add to and remove from. Being a HashSet, it
 * ignores duplicate adds and keeps no order.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;

import java.util.HashSet;

public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private HashSet<Activity> activities = new HashSet<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
