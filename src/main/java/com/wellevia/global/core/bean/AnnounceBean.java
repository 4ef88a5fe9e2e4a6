/*
 * Holds one announcement as read-only values: title, text, image, extra info, its time window and
 * two integer display modes.
 */
package com.wellevia.global.core.bean;

/**
 * One announcement; start and end times are epoch milliseconds.
 */
public class AnnounceBean {

    private int showtimeType;
    /**
     * Times are longs because millisecond values overflow an int; nothing here checks that
     * startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    private String extraInfo;
    private String content;
    private String imageUrl;
    private String title;
    private int showType;

    public int getShowtimeType() {
        return showtimeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getShowType() {
        return showType;
    }
}
