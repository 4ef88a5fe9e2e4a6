/*
 * Parses the list of resource packages from the "data" object's "zipInfo" array. Each element that
 * is a JSON object becomes one ZipInfo holding its version, download URL, name, default image URL
 * and MD5 string.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc 更新资源包的列表信息
 */
public class ZipListInfo extends BaseInfo {
    /**
     * Holds ZipInfo entries in array order. It stays empty when the data or the array is missing.
     */
    public List zipList = new ArrayList<>();

    public ZipListInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (!this.checkJsonObjData()) {
            return;
        }
        JSONObject object = getJsonObject().optJSONObject("data");
        JSONArray jsonArray = object.optJSONArray("zipInfo");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                ZipInfo info = new ZipInfo();
                // version is 0 when absent, and the string fields become "" when absent.
                info.version = obj.optInt("version", 0);
                info.url = obj.optString("url");
                info.zipName = obj.optString("zipName");
                info.defaultImageUrl = obj.optString("defaultImageUrl");
                info.zipFileMD5 = obj.optString("zipFileMD5");
                zipList.add(info);
            }
        }
    }

    /**
     * Plain holder for one package entry, filled only by parseJson.
     */
    public static class ZipInfo {
        public int version;
        public String url;
        public String zipName;
        public String defaultImageUrl;
        public String zipFileMD5;
    }

}
