package com.wellevia.global.core.bean;

/**
 * Answer of the activity list call; its callers read nothing from it yet.
 */
public class ActivityListBean {
}
