/*
 * Keeps downloaded string overrides in memory as a map from language tag to a map of string
 * resource entry name to text, keeping languages in insertion order.
 */
package com.wellevia.global.core.update;

import java.util.LinkedHashMap;
import java.util.Map;

class MapPatchStore implements PatchStore {
    private Map<String, Map<String, String>> store;

    MapPatchStore() {
        store = new LinkedHashMap<>();
    }

    @Override
    public String get(String language, String name) {
        // Returns null when either the language or the entry name is absent, and PatchResources
        // takes null to mean the built-in string should be used.
        if (store.containsKey(language) && store.get(language).containsKey(name)) {
            return store.get(language).get(name);
        }
        return null;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public void put(String language, Map<String, String> itemStringMap) {
        // A later put for the same language replaces the whole earlier map for it rather than
        // merging entries.
        store.put(language, itemStringMap);
    }
}
