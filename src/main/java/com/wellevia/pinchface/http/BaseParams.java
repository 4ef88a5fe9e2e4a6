package com.wellevia.pinchface.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common parameters that add nothing; a config with its own parameters overrides both methods.
 */
public class BaseParams implements RequestConfig.CommonParams {

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return new HashMap<>();
    }
}
