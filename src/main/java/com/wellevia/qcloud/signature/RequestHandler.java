/*
 * Declares one step that handles an HttpRequest, reports through an HttpCallback and may throw
 * ClientException.
 */
package com.wellevia.qcloud.signature;

import com.wellevia.qcloud.core.exception.ClientException;
import com.wellevia.qcloud.core.http.HttpRequest;

public interface RequestHandler {

    public void handle(HttpRequest req,HttpCallback cb) throws ClientException;
}
