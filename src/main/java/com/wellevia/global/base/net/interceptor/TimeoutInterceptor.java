/*
 * Lets a caller override per-request timeouts through two header entries, connect_timeout and
 * read_timeout, given in milliseconds. Present values replace the chain's current timeouts. The
 * headers are then removed so they are not sent onward, and the chain proceeds with the adjusted
 * timeouts.
 */
package com.wellevia.global.base.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 超时拦截器
 */
public class TimeoutInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    int connectTimeout = chain.connectTimeoutMillis();
    int readTimeout = chain.readTimeoutMillis();

    String connectTimeoutStr = request.header("connect_timeout");
    String readTimeoutStr = request.header("read_timeout");

    int newConnectTimeout = connectTimeout;
    int newReadTimeout = readTimeout;

    // An absent or empty header keeps the chain's value; "5000" gives five seconds. A non-numeric
    // value makes parseInt throw NumberFormatException, which fails the call.
    if (!TextUtils.isEmpty(connectTimeoutStr)) {
      newConnectTimeout = Integer.parseInt(connectTimeoutStr);
    }

    if (!TextUtils.isEmpty(readTimeoutStr)) {
      newReadTimeout = Integer.parseInt(readTimeoutStr);
    }

    Request.Builder builder = request.newBuilder();
    builder.removeHeader("connect_timeout");
    builder.removeHeader("read_timeout");
    request = builder.build();

    return chain
        .withConnectTimeout(newConnectTimeout, TimeUnit.MILLISECONDS)
        .withReadTimeout(newReadTimeout, TimeUnit.MILLISECONDS)
        .proceed(request);
  }
}
