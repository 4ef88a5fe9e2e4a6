package com.brimemex.oneshare.core;

import com.brimemex.oneshare.open.ShareAction;

/**
 * Stand-in for the OneShare core's hand-over of a share to its screen (the maker's share SDK,
 * absent): one pending share at a time.
 */
public enum ShareTaskManager {
    INSTANCE;

    private ShareAction pending;

    public synchronized void setShareAction(ShareAction action) {
        pending = action;
    }

    synchronized ShareAction takeShareAction() {
        ShareAction action = pending;
        pending = null;
        return action;
    }
}
