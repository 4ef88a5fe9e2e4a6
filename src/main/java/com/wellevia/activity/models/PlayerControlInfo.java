/*
 * Parses a player control command from the "data" object: player id, volume, command type and a
 * value string. For the type "position", the value is split on commas into a float array.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 播放器行为信息
 */
public class PlayerControlInfo extends BaseInfo {
    public String playerId;
    public int volume;
    public String type;
    public float[] position;
    public String value;

    public PlayerControlInfo(BaseInfo base) {
        super(base);
        parseJson();
    }


    @Override
    public void parseJson() {
        JSONObject object = getJsonObject().optJSONObject("data");
        if(null == object){
            return;
        }
        this.playerId = object.optString("playerId");
        // Volume is 100 when the key is absent or not numeric.
        this.volume = object.optInt("volume", 100);
        this.type = object.optString("type");
        this.value = object.optString("value");
        if(TextUtils.isEmpty(value)){
            return;
        }
        if(TextUtils.equals(this.type, "position")){
            // For example, "10.5,20" gives {10.5f, 20f}. A lone "," splits into an empty array and
            // returns early. "1,a" or ",1" fails to parse, so position becomes null.
            String[] numbers = this.value.split(",");
            if(numbers == null || numbers.length <= 0){
                return;
            }
            this.position = new float[numbers.length];
            try {
                for (int i = 0; i < numbers.length; i++){
                    this.position[i] = Float.parseFloat(numbers[i]);
                }
            } catch (NumberFormatException e) {
                this.position = null;
            }
        }

    }
}
