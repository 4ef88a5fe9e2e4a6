/*
 * Rewrites outgoing requests onto the server picked by their "tag_group" header, and moves that
 * group to its next domain when the call fails at the network level. intercept reads the header
 * and rewriteBaseUrl swaps in the group's current domain from DomainUtils. When proceed throws,
 * handleRequestFailure calls the matching next-domain method. Only later requests see the new
 * domain; the failed call's exception is rethrown unchanged.
 */
package com.wellevia.global.core.net.interceptor;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.DomainUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 构建请求的baseUrl
 *
 */
public class BaseUrlInterceptor implements Interceptor {

    /**
     * 根据请求组标识动态修改baseUrl
     *
     * @param request  原始请求
     * @param urlGroup 请求组标识
     * @return 修改后的请求
     */
    private Request rewriteBaseUrl(Request request, String urlGroup) {
        LogUtil.logDebug("---BuildBaseUrlInterceptor---getNewUrlRequest start: oldUrl:" + request.url().toString());
        HttpUrl httpUrl = null;

        // The "user" and "gcode" groups both take DomainUtils.currentDomain(). "activity" is
        // mapped only when activity domains exist, and any other value leaves httpUrl null.
        if (urlGroup.equals("user")) {
            httpUrl = HttpUrl.parse(DomainUtils.currentDomain());
        }

        if (urlGroup.equals("activity") && DomainUtils.hasActivityDomains()) {
            httpUrl = HttpUrl.parse(DomainUtils.getActivityCurrentDomain());
        }

        // The game-code (/gc/) calls go to the SDK's current domain as well: no separate domain
        // is configured for them.
        if (urlGroup.equals("gcode")) {
            httpUrl = HttpUrl.parse(DomainUtils.currentDomain());
        }

        // Null here means an unknown group, no activity domains, or a domain string that
        // HttpUrl.parse rejects. The request then goes out untouched, with its tag_group header
        // still on it.
        if (httpUrl == null) {
            LogUtil.logError("---BuildBaseUrlInterceptor---HttpUrl parse error:current url is:");
            return request;
        }
        // Only scheme, host and port are replaced, so the original path and query are kept.
        // HttpUrl.port() gives the scheme default, 443 for https, when the domain names no port.
        HttpUrl newUrl = request.url().newBuilder().scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .build();
        LogUtil.logDebug("---BuildBaseUrlInterceptor---getNewUrlRequest start: newUrl:" + newUrl.toString());
        Request.Builder builder = request.newBuilder();
        // The routing header is dropped so it never reaches the server.
        builder.removeHeader("tag_group");
        builder.url(newUrl);
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlGroup = request.header("tag_group");
        if (urlGroup != null) {
            request = rewriteBaseUrl(request, urlGroup);
        }

        // Catching Exception and rethrowing e still fits the declared IOException through Java's
        // precise rethrow, so callers receive the original exception.
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("---BuildBaseUrlInterceptor---", e);
            handleRequestFailure(urlGroup, e);
            throw e;
        }
    }

    /**
     * 根据请求组标识处理请求失败的情况
     *
     * @param urlGroup 请求组标识
     * @param e        异常信息
     */
    private void handleRequestFailure(String urlGroup, Exception e) {
        // Only connection-level failures move the domain: timeouts, refused connections, DNS and
        // TLS errors. OkHttp returns HTTP error statuses as responses, not exceptions, so those
        // never get here.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof ConnectTimeoutException || e instanceof UnknownHostException 
                || e instanceof SSLException) {
            // 未带分组标识的请求按未分组处理
            switch (urlGroup == null ? "" : urlGroup) {
                case "user":
                    DomainUtils.nextDomain();
                    break;
                case "activity":
                    DomainUtils.nextActivityDomain();
                    break;
                // Game-code requests use the user domain but do not advance it, so their failures
                // are only logged.
                case "gcode":
                    LogUtil.logError("---BuildBaseUrlInterceptor---TAG_GROUP_GCODE url request failed");
                    break;
                default:
                    LogUtil.logError("---BuildBaseUrlInterceptor---未分组url_tag");
                    break;
            }
        }
    }
}
