package com.wellevia.global.core.update;

import java.util.Map;

interface PatchStore {

    /**
     * key is a language tag, name is a string resource entry name.
     */
    String get(String key, String name);

    void clear();

    void put(String key, Map<String, String> itemStringMap);

}
