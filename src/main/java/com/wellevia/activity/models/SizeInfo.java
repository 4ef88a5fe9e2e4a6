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
        // Reads the values as doubles and narrows them to float, keeping fractions. parseJson
        // does not set ratio.
        width = (float) object.optDouble("width", 0);
        height = (float) object.optDouble("height", 0);
    }
}
