/*
 * Parses an integer rectangle (x, y, width, height) and a type string from the "data" object.
 * Missing or non-numeric values become 0, and a missing type becomes "".
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * Desc 坐标位置
 */
public class PositionInfo extends BaseInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public String type;

    public PositionInfo(BaseInfo base) {
        super(base);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (!this.checkJsonObjData()) {
            return;
        }
        JSONObject object = getJsonObject().optJSONObject("data");
        // optInt truncates fractions, so an x of 12.7 becomes 12.
        this.x = object.optInt("x");
        this.y = object.optInt("y");
        this.width = object.optInt("width");
        this.height = object.optInt("height");
        this.type = object.optString("type");
    }
}
