package com.wellevia.global.core.update;

import java.util.LinkedHashMap;
import java.util.Map;

class MapPatchStore implements PatchStore {
    private Map<String, Map<String, String>> store;

    MapPatchStore() {
        store = new LinkedHashMap<>();
    }

    @Override
    public String get(String key, String name) {
        // Null when either the language or the entry name is missing.
        if (store.containsKey(key) && store.get(key).containsKey(name)) {
            return store.get(key).get(name);
        }
        return null;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public void put(String key, Map<String, String> itemStringMap) {
        // Replaces the whole map for that language; nothing is merged.
        store.put(key, itemStringMap);
    }
}
