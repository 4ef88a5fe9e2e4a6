/*
 * Abstract OkHttp interceptor that adds a "sign" parameter, computed by a subclass from the
 * request's own parameters. GET requests with a query get sign appended to the URL. POST requests
 * with a FormBody or MultipartBody have their body rebuilt with sign added. Any other method or
 * body type, and a GET with no query, proceeds unchanged.
 */
package com.wellevia.pinchface.network;

import android.util.ArrayMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import com.wellevia.pinchface.http.HttpMethod;
import com.wellevia.pinchface.util.PinchLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SignInterceptor implements Interceptor {

    /**
     * Items with no value after '=' are skipped, so "a=&b=2" yields only b=2. Keys and values are
     * URL-decoded as UTF-8, and a repeated key keeps the value of whichever item sorts last. A
     * null query gives an empty map.
     */
    private Map<String, String> parseQuery(String urlQuery) throws UnsupportedEncodingException {
        if (urlQuery == null) {
            return new ArrayMap<String, String>();
        }
        String[] queries = urlQuery.split("&");
        //对Url中的参数按照Key进行字典升序排序
        Arrays.sort(queries);
        //对每个下标为i的参数生成字符串key=value；如果value为null或者空字符串，这个参数不参与签名
        ArrayMap<String, String> queryMap = new ArrayMap<>();
        for (String item : queries) {
            String[] params = item.split("=");
            if (params.length > 1) {
                queryMap.put(URLDecoder.decode(params[0], "UTF-8"), URLDecoder.decode(params[1], "UTF-8"));
            }
        }
        return queryMap;
    }

    //生成签名
    protected abstract String buildSign(Map<String, String> params);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Request.Builder newBuilder = request.newBuilder();
        if (HttpMethod.GET.getValue().equals(request.method())) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            //针对get情况
            if (httpUrl.query() != null) {
                // The encoded query is parsed so that decoding happens once; copying into a
                // HashMap drops the sorted order, leaving key order to buildSign.
                Map<String, String> paramsMap = new HashMap<>(parseQuery(httpUrl.encodedQuery()));
                // buildSign runs twice on the same map; a null result leaves the URL without a
                // sign.
                if (buildSign(paramsMap) != null) {
                    builder.addQueryParameter("sign", buildSign(paramsMap));
                }
                request = newBuilder.url(builder.build()).build();
            }
        }
        // After a GET rebuild the method is still GET, so at most one branch alters the request.
        if (HttpMethod.POST.getValue().equals(request.method())) {
            Map<String, String> paramsMap = new HashMap<>();
            //针对post情况
            if (request.body() instanceof FormBody) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                FormBody body = (FormBody) request.body();
                // Each field is copied into both the new body and the map used for signing, so the
                // rebuilt form keeps every original field plus sign.
                for (int i = 0, size = body.size(); i < size; ++i) {
                    formBuilder.add(body.name(i), body.value(i));
                    paramsMap.put(body.name(i), body.value(i));
                }
                // An empty form gets no sign but is still rebuilt.
                if (paramsMap.size() > 0) {
                    formBuilder.add("sign", buildSign(paramsMap));
                }
                request = newBuilder.post(formBuilder.build()).build();
            } else if (request.body() instanceof MultipartBody) {
                //1、获取原有form-data部分的参数
                List<MultipartBody.Part> externalParts = ((MultipartBody) request.body()).parts();
                for (int i = 0; i < externalParts.size(); i++) {
                    MultipartBody.Part part = externalParts.get(i);
                    MediaType partMediaType = part.body().contentType();
                    if (partMediaType != null) {
                        if ("form-data".equals(partMediaType.subtype())) {
                            //form-data情况，此时，这里的header中包含name参数等。
                            Headers headers = part.headers();
                            if (headers != null) {
                                Map<String, List<String>> multimap = headers.toMultimap();
                                List<String> values = multimap.get("content-disposition");
                                //values中为external form-data中原有的参数名
                                if (values != null) {
                                    String contentDisposition = values.get(0);
                                    // A header of form-data; name="faceId" yields the name faceId.
                                    String formDataName = contentDisposition.replace("form-data; name=", "").replace("\"", "");
                                    Buffer buffer = new Buffer();
                                    // The whole part body is copied into memory and read as UTF-8
                                    // text to serve as the value.
                                    part.body().writeTo(buffer);
                                    String formDataValue = buffer.readUtf8();
                                    //保存到map中，用于后面的签名计算。
                                    PinchLog.info("external form-data params : name = " + formDataName + " value = " + formDataValue);
                                    paramsMap.put(formDataName, formDataValue);
                                }
                            }
                        }
                    }
                }
                //2、生成sign，重新构建参数
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                //加入固定sign参数
                if (paramsMap.size() > 0) {
                    builder.addFormDataPart("sign", buildSign(paramsMap));
                }
                //将原有部分中的参数加入
                if (externalParts.size() > 0) {
                    for (MultipartBody.Part part : externalParts) {
                        builder.addPart(part);
                    }
                }
                request = newBuilder.post(builder.build()).build();
            }
        }
        return chain.proceed(request);
    }
}
