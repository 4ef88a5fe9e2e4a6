package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * Desc 原生的大小
 */
public class SizeInfo extends BaseInfo {
    public float width;
    public float height;
    public float ratio;

    public SizeInfo(BaseInfo base) {
        super(base);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (!this.checkJsonObjData()) {
            return;
        }
        JSONObject object = getJsonObject().optJSONObject("data");
        // Reads whole ints and then widens them to float, so 10.5 is stored as 10.0. parseJson
        // does not set ratio.
        width = object.optInt("width");
        height = object.optInt("height");
    }
}
