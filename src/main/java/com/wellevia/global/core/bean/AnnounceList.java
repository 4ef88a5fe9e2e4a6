package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Announcements returned by the announcement list call.
 */
public class AnnounceList {

    private List<AnnounceBean> announcements;

    public List<AnnounceBean> getAnnouncements() {
        return announcements;
    }
}
