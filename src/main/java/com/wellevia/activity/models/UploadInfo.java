/*
 * Parses an upload request from the "data" object: business type, cover and default pictures,
 * upload type, force flag and a list of file paths.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc 上传附件的信息
 */
public class UploadInfo extends BaseInfo {
    public String businessType;
    public String coverImage;
    public String defaultPicture; // 默认图
    public int uploadType;
    public int forceUpload;
    public ArrayList uploadArrayFilePath = new ArrayList<String>();

    public UploadInfo(BaseInfo base) {
        super(base);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (!this.checkJsonObjData()) {
            return;
        }
        // A missing "data" object leaves every field at its Java default and the list empty.
        JSONObject object = getJsonObject().optJSONObject("data");
        if(null == object){
            return;
        }
        businessType = object.optString("businessType", "");
        coverImage =  object.optString("coverImage", "");
        defaultPicture = object.optString("defaultPicture");
        // uploadType and forceUpload are 0 when absent or not numeric.
        uploadType = object.optInt("uploadType", 0);
        forceUpload = object.optInt("forceUpload", 0);

        JSONArray array = object.optJSONArray("uploadArrayFilePath");
        if(array != null){
            for (int i = 0; i < array.length(); i++ ) {
                // Each array element adds exactly one entry, so the list size matches the array
                // length.
                String url =  array.optString(i, "");
                uploadArrayFilePath.add(url);
            }
        }
    }
}
