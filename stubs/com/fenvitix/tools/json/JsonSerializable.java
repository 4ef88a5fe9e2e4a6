package com.fenvitix.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Stand-in for the INTL SDK's JSON base (outside, absent): the public fields marked with
 * {@link JsonProp}, under their JSON names.
 */
public class JsonSerializable {

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        for (Field field : getClass().getFields()) {
            JsonProp prop = field.getAnnotation(JsonProp.class);
            if (prop == null) {
                continue;
            }
            try {
                object.put(prop.value(), field.get(this));
            } catch (IllegalAccessException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return object;
    }
}
