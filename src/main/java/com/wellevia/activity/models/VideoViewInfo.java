/*
 * Parses video view settings from the "data" object: URL, autoplay flag, player type, page size,
 * placement rectangle and index. setRect lets a caller replace the rectangle after parsing.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * 视频播放信息
 */
public class VideoViewInfo extends BaseInfo {
    public String url;
    public boolean autoPlay;
    public int playerType;
    public float pageWidth;
    public float pageHeight;
    public float x;
    public float y;
    public float width;
    public float height;
    public int index;

    public VideoViewInfo(BaseInfo base) {
        super(base);
        parseJson();
    }

    public void setRect(float[] rect){
        // Arrays shorter than four leave the rectangle unchanged. The order is x, y, width,
        // height, and elements past the fourth are ignored.
        if(rect.length < 4){
            return;
        }
        this.x = rect[0];
        this.y = rect[1];
        this.width = rect[2];
        this.height = rect[3];
    }

    @Override
    public void parseJson() {
        if (!this.checkJsonObjData()) {
            return;
        }
        JSONObject object = getJsonObject().optJSONObject("data");
        this.url = object.optString("url");
        this.autoPlay = object.optBoolean("autoPlay");
        this.playerType = object.optInt("playerType");
        // optDouble without a fallback returns NaN for a missing key, so absent sizes and
        // coordinates become NaN, not 0.
        this.pageWidth = (float)object.optDouble("pageWidth");
        this.pageHeight = (float)object.optDouble("pageHeight");
        this.x = (float)object.optDouble("x");
        this.y = (float)object.optDouble("y");
        this.width = (float)object.optDouble("width");
        this.height = (float)object.optDouble("height");
        this.index = object.optInt("index");
    }
}
