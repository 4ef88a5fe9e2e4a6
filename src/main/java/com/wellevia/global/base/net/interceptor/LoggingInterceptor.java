/*
 * OkHttp interceptor that logs each request before sending it: URL, timeouts, POST body and
 * headers. It refuses to proceed when no network is available, then logs the response status,
 * elapsed time, headers and body. The response body is read by pulling the whole source into its
 * buffer and reading clones, so the response returned down the chain still has its body unread.
 * Gzip-encoded bodies are inflated into a separate buffer used only for logging.
 */
package com.wellevia.global.base.net.interceptor;


import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.NetworkUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * 请求日志拦截器
 */

public class LoggingInterceptor implements Interceptor {

  /**
   * Fallback charset for bodies whose media type names none.
   */
  private static final Charset utf8Charset = Charset.forName("UTF-8");

  @Override public Response intercept(Chain chain) throws IOException {
    long startTime = System.nanoTime();

    Request originalRequest = chain.request();

    //打印请求参数
    String paramsStr = "GET";
    // Only POST bodies are read. Any other method logs the literal "GET" as its parameters.
    if ("POST".equals(originalRequest.method())) {
      if (originalRequest.body() != null) {
        Buffer buffer = new Buffer();
        RequestBody requestBody = originalRequest.body();
        originalRequest.body().writeTo(buffer);

        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
          // charset(utf8Charset) returns UTF-8 when the content type declares no charset.
          charset = contentType.charset(utf8Charset);
        }

        if (charset != null) {
          paramsStr = buffer.readString(charset);
        }
      }
    }

    String requestLog = "------request log------";
    requestLog += "\nurl->  " + originalRequest.url().toString();
    requestLog += "\nconnectTimeout->  " + Integer.toString(chain.connectTimeoutMillis());
    requestLog += "\nreadTimeout->  " + Integer.toString(chain.readTimeoutMillis());
    // Splits form-encoded pairs onto separate lines. For example, "a=1&b=2" becomes two paramsStr
    // lines.
    requestLog += "\nparamsStr->  " + paramsStr.replace("&", "\nparamsStr->  ");
    requestLog += "\n\nrequest headers->  \n" + originalRequest.headers().toString();
    requestLog += "\n\nrequest headers decode->  \n" + EncodeUtil.decode(originalRequest.headers().toString());

    LogUtil.logDebug(requestLog);

    // The check runs after logging, so an offline request is still logged. The exception stops the
    // chain before proceed, and ApiException maps it to code 1007.
    if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
      throw new NetworkDisconnectedException("network is disabled");
    }

    Response response = chain.proceed(originalRequest);

    long endTime = System.nanoTime();

    if (("get".equalsIgnoreCase(originalRequest.method())
        || "post".equalsIgnoreCase(originalRequest.method()))
        && response.body() != null) {

      String responseLog = "------response log------";
      responseLog += "\nurl->  " + originalRequest.url().toString();
      responseLog += "\nnetwork code->  " + response.code();
      // Nanoseconds divided by 1e6 give milliseconds. For example, 12,345,678 ns formats as
      // "12.3ms".
      double time = (endTime - startTime) / 1e6d;
      responseLog += "\ntime->  " + String.format(Locale.getDefault(), "%.1fms", time);
      responseLog += "\n\nrequest headers->  \n" + response.headers().toString();
      responseLog += "\n\nrequest headers decode->  \n"
          + EncodeUtil.decode(response.headers().toString());

      LogUtil.logDebug(responseLog);

      BufferedSource source = response.body().source();
      // Buffers the entire body in the source. Reading only clones afterwards leaves those bytes
      // for the caller's consumer.
      source.request(Long.MAX_VALUE);
      Buffer buffer = source.buffer();

      String contentEncoding = response.header("Content-Encoding");
      if ("gzip".equalsIgnoreCase(contentEncoding) && HttpHeaders.hasBody(response)) {
        // Inflates a clone so the compressed bytes stay in the source buffer for the caller.
        GzipSource gzippedResponseBody = new GzipSource(buffer.clone());
        buffer = new Buffer();
        try {
          buffer.writeAll(gzippedResponseBody);
        } finally {
          gzippedResponseBody.close();
        }
      }

      // Always decoded as UTF-8, whatever charset the response declares.
      String responseStr = buffer.clone().readString(utf8Charset);
      // Only status 200 bodies go through the sanitized logger. Other statuses are logged as-is.
      if (response.code() == 200) {
        LogUtil.logDebugSanitized(responseStr);
      } else {
        LogUtil.logDebug(responseStr);
      }

    }

    return response;
  }
}
