/*
 * Holds one announcement as plain mutable data: text fields, a time window and two integer display
 * codes, each read and written through a matching getter and setter with no checks or logic.
 */
package com.wellevia.one.global.bean;

/**
 * Announcement shown before or after login, as sent to the game.
 */
public class AnnounceInfo {
    private String title;
    private String content;
    private String imageUrl;
    private String extraInfo;
    /**
     * startTime and endTime are stored exactly as given. Nothing here requires startTime to be at
     * most endTime or fixes their unit, and both are 0 until set.
     */
    private long startTime;
    private long endTime;
    /**
     * showType and showtimeType are separate codes with similar names. Setting one leaves the
     * other untouched, and both start at 0.
     */
    private int showType;
    private int showtimeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowtimeType() {
        return showtimeType;
    }

    public void setShowtimeType(int showtimeType) {
        this.showtimeType = showtimeType;
    }
}
