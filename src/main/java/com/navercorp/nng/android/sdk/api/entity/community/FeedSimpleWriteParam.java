package com.navercorp.nng.android.sdk.api.entity.community;

import java.io.Serializable;

/**
 * The body of a post: board, title, text and an image URL (a local Uri until the photo is uploaded,
 * then the uploaded URL).
 */
public class FeedSimpleWriteParam implements Serializable {
    private int boardId;
    private String title;
    private String text;
    private String imageUrl;

    public int getBoardId() { return boardId; }
    public void setBoardId(int boardId) { this.boardId = boardId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
