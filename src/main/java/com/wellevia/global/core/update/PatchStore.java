package com.wellevia.global.core.update;

import java.util.Map;

interface PatchStore {

    /**
     * language is a language tag, name is a string resource entry name.
     */
    String get(String language, String name);

    void clear();

    void put(String language, Map<String, String> itemStringMap);

}
