package com.wellevia.global.core.web.models;

/**
 * notifyNextShow: the page asks the host to show its next page.
 */
public class ClientRequest extends BaseInfo {

    public ClientRequest(String json) {
        super(json);
    }
}
