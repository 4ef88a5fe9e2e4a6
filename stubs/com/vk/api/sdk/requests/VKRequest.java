package com.vk.api.sdk.requests;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the VK Android SDK (not rebuilt): an API method call; subclasses turn the
 * JSON answer into their result.
 */
public class VKRequest<T> {
    private final String method;
    private final String requestApiVersion;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method, String requestApiVersion) {
        this.method = method;
        this.requestApiVersion = requestApiVersion;
    }

    public String getMethod() {
        return method;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public T parse(JSONObject r) throws Exception {
        throw new UnsupportedOperationException("parse not implemented for " + method);
    }
}
