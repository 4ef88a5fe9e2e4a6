/*
 * Holds loaded configuration in two insertion-ordered maps, one for single string values and one
 * for string arrays. Lookups return null for unknown keys, and later puts overwrite earlier ones.
 */
package com.wellevia.global.base.update.config;

import java.util.LinkedHashMap;
import java.util.Map;

class ConfigRepository {
	private Map<String, String> stringMap = new LinkedHashMap<>();
	private Map<String, String[]> arrayMap = new LinkedHashMap<>();

	public String getString(String key) {
		return stringMap.get(key);
	}

	public String[] getStringArray(String key) {
		return arrayMap.get(key);
	}

	public void putAll(Map<String, String> map) {
		stringMap.putAll(map);
	}

	public void putStringArray(String key, String[] value) {
		arrayMap.put(key, value);
	}

}
