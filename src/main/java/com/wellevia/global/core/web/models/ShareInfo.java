/*
 * Reads the four share fields (url, img, content and title) from the message's "data" object when
 * it is constructed. Each is "" when missing, never null.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * share: handed to the host's OnJsActionListener.
 */
public class ShareInfo extends BaseInfo {
    private String url;
    private String img;
    private String content;
    private String title;

    public ShareInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.url = data.optString("url");
        this.img = data.optString("img");
        this.content = data.optString("content");
        this.title = data.optString("title");
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
