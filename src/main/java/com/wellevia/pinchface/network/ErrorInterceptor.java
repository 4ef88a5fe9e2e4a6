/*
 * OkHttp interceptor that hands non-2xx responses and I/O failures to ErrorRecovery and returns
 * whatever recovery produces, reporting each I/O failure to analytics first.
 */
package com.wellevia.pinchface.network;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.wellevia.pinchface.analytics.MakeupReporter;
import com.wellevia.pinchface.app.ErrorRecovery;

import java.io.IOException;

/**
 * 网络错误异常拦截处理器
 */
public class ErrorInterceptor implements Interceptor {

    Context context;

    public ErrorInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();

        try {
            response = chain.proceed(request);
            int code = response.code();
            // A 304 and a 500 both count as failures here; the recovered response replaces the
            // original without further checks.
            if (code < 200 || code >= 300) {
                response = ErrorRecovery.getInstance().recover(request, response);
            }

        } catch (IOException ex) {
            MakeupReporter.reportNetworkError(context,request.url().toString(),ex.getMessage());
            // response is still null when proceed itself threw; the original exception is rethrown
            // unless recovery returns a successful response.
            response = ErrorRecovery.getInstance().recover(request, response);
            if (response == null || !response.isSuccessful()) {
                throw ex;
            }
        }

        return response;
    }

}
