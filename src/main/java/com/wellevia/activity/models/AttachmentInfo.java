/*
 * Parses an attachment-upload message from the JSON held by BaseInfo. The constructor copies the
 * base and at once calls parseJson, which reads the "data" object's description and adds each
 * attachmentPaths array element to a list.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc 上传附件的信息
 */
public class AttachmentInfo extends BaseInfo {
    public List attachmentPaths = new ArrayList<>();
    public String description;

    public AttachmentInfo(BaseInfo base) {
        super(base);
        parseJson();
    }

    @Override
    public void parseJson() {
        // Without valid data the list stays empty and description stays null.
        if (!this.checkJsonObjData()) {
            return;
        }
        JSONObject object = getJsonObject().optJSONObject("data");
        description = object.optString("description");
        JSONArray jsonArray = object.optJSONArray("attachmentPaths");
        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++){
                attachmentPaths.add(jsonArray.optString(i));
            }
        }
    }
}
