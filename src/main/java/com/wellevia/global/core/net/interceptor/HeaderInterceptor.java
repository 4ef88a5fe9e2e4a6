/*
 * Adds an encoded client-data header to every request. The JSON from WebPayUrlHeader is rebuilt
 * for each call, encoded by EncodeUtil and sent as X-Client-Data.
 */
package com.wellevia.global.core.net.interceptor;

import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.core.bean.WebPayUrlHeader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * Header
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        //将header信息转成json字符串，编码后放入Header中
        String header = WebPayUrlHeader.getHeaderJson();
        String encodeHeader = EncodeUtil.encode(header);
        // addHeader appends rather than replaces, so a request that already has X-Client-Data
        // carries two values.
        requestBuilder.addHeader("X-Client-Data", encodeHeader);
        Request finalRequest = requestBuilder.build();
        Response response = chain.proceed(finalRequest);
        return response;
    }
}
