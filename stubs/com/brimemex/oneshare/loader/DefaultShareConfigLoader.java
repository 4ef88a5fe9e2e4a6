package com.brimemex.oneshare.loader;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the OneShare core's loader (the maker's share SDK, absent): reads the game's share
 * config asset, a JSON object of the share platforms' settings (such as their app ids). A game
 * without the asset cannot init the share SDK.
 */
public class DefaultShareConfigLoader implements ShareConfigLoader {
    private final Context context;
    private Map<String, String> config;

    public DefaultShareConfigLoader(Context context, String appSecret) {
        this.context = context;
    }

    @Override
    public void load(String configName) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(configName)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
        config = values;
    }

    @Override
    public Map<String, String> getConfig() {
        return config;
    }
}
