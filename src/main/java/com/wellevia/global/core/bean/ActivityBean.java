package com.wellevia.global.core.bean;

/**
 * One in-game activity of the activity list; its callers read nothing from it yet.
 */
public class ActivityBean {
}
