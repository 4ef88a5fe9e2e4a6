/*
 * Runs one typed HTTP request off the calling thread and reports a single result to a
 * ResponseCallback. The constructor picks a pool from ThreadPools by converter type. enqueue then
 * executes the OkHttp call synchronously on that pool, maps the status code, and converts the body
 * with the request's converter. Converted results are also handed to ErrorRecovery unless the
 * response carries its cache header. Callbacks run on the pool thread, not the main thread.
 */
package com.wellevia.pinchface.frame;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.wellevia.pinchface.app.ErrorRecovery;
import com.wellevia.pinchface.http.HttpRequest;
import com.wellevia.pinchface.converter.ResponseBodyConverter;
import com.wellevia.pinchface.util.PinchLog;
import com.wellevia.pinchface.util.ResponseBodyUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

public class HttpCall<T> {

    /**
     * Supplies the OkHttp request builder and the converter that turns the body into T.
     */
    protected final HttpRequest<T> request;
    /**
     * May be null; in that case results are only logged. Set it before enqueue, since the task
     * reads it when it finishes.
     */
    protected ResponseCallback<T> callback;
    protected Executor executor;
    protected OkHttpClient client;

    public HttpCall(HttpRequest<T> request, OkHttpClient client) {
        this.request = request;
        this.client = client;
        selectExecutor();
    }

    /**
     * Byte-array converters, which download uses, go to imageExecutor; all others go to
     * netExecutor. This keeps image downloads from queuing behind API calls. A later setExecutor
     * call before enqueue overrides this choice.
     */
    public HttpCall<T> selectExecutor() {
        if (request.getConverter() instanceof ResponseBodyConverter.BytesConverter) {
            setExecutor(ThreadPools.imageExecutor);
        } else {
            setExecutor(ThreadPools.netExecutor);
        }

        return this;
    }

    public HttpCall<T> setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpCall<T> setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void enqueue() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Request okRequest = request.requestBuilder().build();
                    final Call okCall = client.newCall(okRequest);
                    Response response = okCall.execute();
                    final int status = response.code();
                    ResponseBody body = response.body();
                    // This check runs first, so any non-2xx status fails. For example, a 404
                    // reports the message "response code is 404" and skips the body.
                    if (status < 200 || status >= 300) {
                        ResponseBodyUtils.closeQuietly(body);
                        notifyFailure("response code is " + status, new PFHttpException("response code is" + status));
                    } else if (status == 204 || status == 205) {
                        ResponseBodyUtils.closeQuietly(body);
                        notifySuccess(null);
                    } else {
                        boolean delivered = false;
                        try {
                            if (response.body() != null) {
                                final T result = HttpCall.this.request.getConverter().convert(response.body());
                                // The flag is set before notifySuccess. An exception thrown by the
                                // callback or by ErrorRecovery.save is then only printed, so the
                                // caller never gets onFailure after onSuccess.
                                delivered = true;
                                notifySuccess(result);
                                // 响应头不含该标记时保存结果
                                if (TextUtils.isEmpty(response.header(ErrorRecovery.CACHE_HEADER))) {
                                    ErrorRecovery.getInstance().save(okRequest, result);
                                }
                            } else {
                                delivered = true;
                                notifySuccess(null);
                            }
                        } catch (RuntimeException runtimeException) {
                            runtimeException.printStackTrace();
                            // Only a converter failure reaches here with the flag still false, and
                            // it is reported once as a failure.
                            if (!delivered) {
                                notifyFailure(runtimeException.getMessage(),
                                        new PFHttpException(runtimeException));
                            }
                        }
                    }
                } catch (IOException exception) {
                    // Network errors from execute end here and are passed to the callback as the
                    // inner exception.
                    exception.printStackTrace();
                    notifyFailure(exception.getMessage(), exception);
                }
            }
        });
    }

    private void notifySuccess(T response) {
        if (null == callback) {
            PinchLog.warn("onSuccessCallback : responseCallback is null");
            return;
        }
        this.callback.onSuccess(response);
    }

    /**
     * Wraps every failure in a new PFHttpException whose message is the given message and whose
     * realException is the given exception.
     */
    private void notifyFailure(String message, Exception exception) {
        // Even a caught PFHttpException is wrapped in another one, so callers should read
        // getRealException for the original error.
        if (null == callback) {
            PinchLog.warn("onFailureCallback : responseCallback is null");
            return;
        }
        PFHttpException instance = new PFHttpException(message, exception);
        this.callback.onFailure(instance);
    }

}
