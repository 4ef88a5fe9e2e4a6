/*
 * Parses on-demand video player settings from the "data" object: title, video sources,
 * resolutions, button flags, default index and placement. Sources from "urls" and "videoPaths" are
 * merged into one list. setRect can later replace the rectangle.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播播放信息
 */
public class VodPlayerInfo extends BaseInfo {
    /**
     * Holds the entries of "urls" followed by those of "videoPaths".
     */
    public ArrayList urls = new ArrayList<String>();
    /**
     * Filled on its own from "resolutions"; nothing here checks that it lines up with urls.
     */
    public ArrayList resolutions = new ArrayList<String>();
    public String title;
    public boolean showSaveAlbumBtn;
    public boolean showRateBtn;
    public boolean showResBtn;
    public boolean showFloatWindowBtn;
    public boolean showBackgroundBtn;
    public boolean showFullScreenBtn;
    public int defaultPlayIndex;
    public boolean allowVideoEmbedded;
    public float x;
    public float y;
    public float width;
    public float height;

    public VodPlayerInfo(BaseInfo json) {
        super(json);
        parseJson();
    }

    /**
     * Ignores arrays shorter than four and reads them as x, y, width, height.
     */
    public void setRect(float[] rect){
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
        title = object.optString("title");
        defaultPlayIndex =  object.optInt("defaultPlayIndex", 0);
        // Unless the JSON overrides them, the save-album, rate and float-window buttons default to
        // shown, and the rest default to hidden.
        showSaveAlbumBtn =  object.optBoolean("showSaveAlbumBtn", true);
        showRateBtn =  object.optBoolean("showRateBtn", true);
        showResBtn =  object.optBoolean("showResBtn", false);
        showFloatWindowBtn =  object.optBoolean("showFloatWindowBtn", true);
        showBackgroundBtn =  object.optBoolean("showBackgroundBtn", false);
        showFullScreenBtn =  object.optBoolean("showFullScreenBtn", false);
        allowVideoEmbedded =  object.optBoolean("allowVideoEmbedded", false);

        x = (float)object.optDouble("x", 0);
        y =  (float)object.optDouble("y", 0);
        // The -1 defaults let a missing width or height be told apart from an explicit 0.
        width =  (float)object.optDouble("width", -1);
        height =  (float)object.optDouble("height", -1);

        JSONArray urlArray = object.optJSONArray("urls");
        JSONArray pathArray = object.optJSONArray("videoPaths");
        JSONArray resBack = object.optJSONArray("resolutions");
        // For example, urls ["a","b"] and videoPaths ["c"] give urls = [a, b, c]. defaultPlayIndex
        // is stored as given and not checked against this size.
        if(urlArray != null){
            for (int i = 0; i < urlArray.length(); i++ ) {
                String one =  urlArray.optString(i, "");
                urls.add(one);
            }
        }
        if(pathArray != null){
            for (int i = 0; i < pathArray.length(); i++ ) {
                String one =  pathArray.optString(i, "");
                urls.add(one);
            }
        }
        if(resBack != null){
            for (int i = 0; i < resBack.length(); i++ ) {
                String one =  resBack.optString(i, "");
                resolutions.add(one);
            }
        }
    }

    @Override
    public String toString() {
        return "VodPlayerInfo{" +
                "urls=" + urls +
                ", resolutions=" + resolutions +
                ", title='" + title + '\'' +
                ", showSaveAlbumBtn=" + showSaveAlbumBtn +
                ", showRateBtn=" + showRateBtn +
                ", showResBtn=" + showResBtn +
                ", showFloatWindowBtn=" + showFloatWindowBtn +
                ", showBackgroundBtn=" + showBackgroundBtn +
                ", showFullScreenBtn=" + showFullScreenBtn +
                ", defaultPlayIndex=" + defaultPlayIndex +
                ", allowVideoEmbedded=" + allowVideoEmbedded +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
