package com.wellevia.global.core.web.callback;

import java.util.HashMap;

/**
 * The host's answer to a JS action: a JSON string or a map that is turned into JSON.
 */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> result);
}
