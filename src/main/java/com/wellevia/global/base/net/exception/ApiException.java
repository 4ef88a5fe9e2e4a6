/*
 * Maps any throwable raised by a network call onto an ApiException carrying a numeric code and a
 * short text. handleException tests the throwable against a fixed chain of instanceof checks, and
 * the first match wins. It picks a 1000-series code, or the HTTP status for a retrofit
 * HttpException, replaces the message, logs one warning and returns the wrapper. The constructor
 * first copies the cause's own message, so branches that set no text keep it. getMessage returns
 * that field rather than the Exception's built-in message.
 */
package com.wellevia.global.base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.wellevia.global.base.utils.LogUtil;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException extends Exception {

  /**
   * 异常码
   */
  private final int code;

  /**
   * 异常描述
   */
  private String message;

  /**
   * 构造方法
   *
   * @param throwable 异常对象
   * @param code 异常码
   */
  public ApiException(Throwable throwable, int code) {
    super(throwable);
    this.code = code;
    // The message starts as the cause's own text, which may be null. The final else branch relies
    // on this, so an unrecognised throwable keeps its original message.
    this.message = throwable.getMessage();
  }

  /**
   * 将请求抛出的异常(Throwable) 映射为自定义的异常(ApiException)
   *
   * @param throwable 异常对象
   * @return 返回自定义异常对象，包含异常码与异常描述
   */
  public static ApiException handleException(Throwable throwable) {
    ApiException apiException;

    // The three connection-level failures (socket timeout, refused connection, connect timeout)
    // share code 1001 and differ only in their text.
    if (throwable instanceof SocketTimeoutException) {
      apiException = new ApiException(throwable, 1001);
      apiException.message = "SocketTimeoutException\uff08InterruptedIOException\uff09";
    } else if (throwable instanceof ConnectException) {
      apiException = new ApiException(throwable, 1001);
      apiException.message = "ConnectException";
    } else if (throwable instanceof ConnectTimeoutException) {
      apiException = new ApiException(throwable, 1001);
      apiException.message = "ConnectTimeoutException";
    } else if (throwable instanceof UnknownHostException) {
      apiException = new ApiException(throwable, 1008);
      apiException.message = "UnknownHostException";
    } else if (throwable instanceof SSLException) {
      apiException = new ApiException(throwable, 1003);
      apiException.message = "SSLException";
    } else if (throwable instanceof NetworkDisconnectedException) {
      apiException = new ApiException(throwable, 1007);
      apiException.message = "networkDisconnected";
    } else if (throwable instanceof HttpException) {
      HttpException httpException = (HttpException) throwable;
      // The HTTP status itself becomes the code, so a 404 response yields code 404 instead of a
      // 1000-series value.
      apiException = new ApiException(httpException, httpException.code());
      apiException.message = httpException.getMessage();
    } else if (throwable instanceof NullPointerException) {
      apiException = new ApiException(throwable, 1002);
      apiException.message = "NullPointerException";
    } else if (throwable instanceof ClassCastException) {
      apiException = new ApiException(throwable, 1004);
      apiException.message = "ClassCastException";
    } else if (throwable instanceof JsonParseException
        || throwable instanceof JSONException
        || throwable instanceof JsonSyntaxException
        || throwable instanceof NotSerializableException
        || throwable instanceof ParseException) {
      // Gson, org.json, serialization and java.text parsing failures all collapse to code 1005
      // with the same text.
      apiException = new ApiException(throwable, 1005);
      apiException.message = "JsonException";
    } else if (throwable instanceof IllegalStateException) {
      apiException = new ApiException(throwable, 1006);
      apiException.message = throwable.getMessage();
    } else {
      // Anything unmatched gets code 1000 and keeps the cause's message set by the constructor.
      apiException = new ApiException(throwable, 1000);
    }

    // Each call logs exactly one warning, so every observer that maps an error through here also
    // logs it.
    LogUtil.logWarning("---ApiException---  code: " + apiException.code + " message: " + apiException.message);
    return apiException;
  }

  /**
   * 获取异常码
   */
  public int getCode() {
    return this.code;
  }

  /**
   * 获取异常描述
   */
  @Override
  public String getMessage() {
    // Returns the mapped text. Because the Exception was built from a cause, the inherited message
    // would instead be the cause's toString().
    return this.message;
  }

}
