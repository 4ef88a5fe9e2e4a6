/*
 * Times each phase of an OkHttp call and reports failures, non-2xx statuses and slow calls to
 * RecordManager. FACTORY makes one listener per call, so all fields hold that one call's state.
 * Each callback below forwards its own name to recordEvent, which appends the elapsed seconds to a
 * text log and a timings map. callFailed stores the exception and responseHeadersEnd stores the
 * response before recording, because recordEvent reads them at callFailed and callEnd.
 */
package com.wellevia.global.core.net.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.DomainUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http请求中设为粒度更细的埋点监控，须和EventListeners的回调方法中的合并打印，形成请求日志器
 *
 */
public class RequestEventListener extends EventListener {

    /**
     * 请求花费时间超过此时间报错，单位毫秒
     */
    private int slowThresholdMs;

    /**
     * Holds the URL after tag_group resolution, so reports name the host the request is routed to,
     * not the one written in the request.
     */
    private String url;

    /**
     * 开始请求的纳秒时间戳
     */
    private final long startNanos;

    /**
     * Set only in callFailed, just before recordEvent reads it for that event.
     */
    private IOException failure;

    /**
     * Captured at responseHeadersEnd. A call that ends without one skips the status and slow
     * checks at callEnd.
     */
    private Response response;

    /**
     * Starts with the URL and call id, then gains one line per event, such as "0.412-dnsEnd".
     */
    private StringBuilder log;
    /**
     * Keeps phases in the order they happened. A repeated event name, such as a second
     * connectStart, overwrites the value but keeps its first position.
     */
    private Map<String, String> timings = new LinkedHashMap<>();
    private Map<String, String> errorInfo = new HashMap<>();

    private RequestEventListener(long id, HttpUrl httpUrl, long startNanos) {
        this.startNanos = startNanos;
        // The threshold is read once, when the call's listener is built, so a later timeout change
        // does not affect calls already in flight.
        slowThresholdMs = SessionStateManager.getInstance().getTimeoutMillis();
        this.url = httpUrl.toString();
        this.log = new StringBuilder(httpUrl.toString()).append(" ").append(id).append("\n");
    }

    /**
     * Shared factory handed to OkHttp. Ids start at 1, and the AtomicLong keeps them unique when
     * calls are created on different threads.
     */
    public static final Factory FACTORY = new Factory() {
        final AtomicLong idCounter = new AtomicLong(1);

        @Override
        public EventListener create(@NonNull Call call) {
            return new RequestEventListener(idCounter.getAndIncrement(), resolveUrl(call), System.nanoTime());
        }
    };

    /**
     * 自定义事件记录函数，添加需要记录的网络相关信息到文本
     */
    private void recordEvent(String name) {
        // Measured from listener creation, not from callStart.
        long duration = System.nanoTime() - startNanos;

        // Example: 1,234,567,890 ns formats as "1.235". Locale.CHINA keeps the dot as the decimal
        // separator.
        String seconds = String.format(Locale.CHINA, "%.3f", duration / 1e9);
        // 随时间推移打印每个生命周期信息
        log.append(String.format(Locale.CHINA, "%s-%s", seconds, name)).append("\n");
        timings.put(name, seconds);
        // NetworkDisconnectedException is skipped, so offline failures are reported neither as
        // errors nor as slow requests.
        if (name.equalsIgnoreCase("callFailed")) {
            if (!(failure instanceof NetworkDisconnectedException)) {
                errorInfo.put("error", failure.getMessage());
                errorInfo.put("url", url);
                RecordManager.getInstance().recordErrorInfo(url, "", JsonUtils.toJson(errorInfo));
                RecordManager.getInstance().recordFailure(url, "", failure.getMessage(), timings);
                // 总时间超出一个阈值打印耗时
                if (duration / 1e6 > slowThresholdMs) {
                    // Example: 12,500,000,000 ns is 12500 ms, which counts as slow against a 10000
                    // ms threshold.
                    LogUtil.logError(log.toString());
                    RecordManager.getInstance().recordSlowRequest(url, timings);
                }
            }
        }
        if (name.equalsIgnoreCase("callEnd")) {
            if (response != null) {
                // Any status outside 200–299, such as 304 or 404, is reported as a failure, with
                // the code as text.
                if (response.code() < 200 || response.code() >= 300) {
                    RecordManager.getInstance().recordStatusCode(url, String.valueOf(response.code()));
                    RecordManager.getInstance().recordFailure(url, String.valueOf(response.code()), "", timings);
                }
                // 总时间超出一个阈值打印耗时
                if (duration / 1e6 > slowThresholdMs) {
                    LogUtil.logError(log.toString());
                    RecordManager.getInstance().recordSlowRequest(url, timings);
                }
            }
        }
    }

    /**
     * 根据call由Tag判断urlFromTag
     *
     * @param call 请求
     * @return 此请求对应的httpUrl
     */
    private static HttpUrl resolveUrl(Call call) {
        // Repeats BaseUrlInterceptor's mapping because call.request() is the request before any
        // interceptor rewrote it. Only the user and activity tags are mapped here; any other tag,
        // gcode included, keeps the request's own URL.
        String urlTag = call.request().header("tag_group");
        if (TextUtils.isEmpty(urlTag)) {
            return call.request().url();
        }

        HttpUrl httpUrl = null;

        if (urlTag.equals("user")) {
            httpUrl = HttpUrl.parse(DomainUtils.currentDomain());
        }

        if (urlTag.equals("activity") && DomainUtils.hasActivityDomains()) {
            httpUrl = HttpUrl.parse(DomainUtils.getActivityCurrentDomain());
        }

        HttpUrl oldHttpUrl = call.request().url();

        if (httpUrl == null) {
            return oldHttpUrl;
        }

        HttpUrl newHttpUrl = oldHttpUrl.newBuilder().scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .build();

        return newHttpUrl;
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Must be set before recordEvent, which reads failure when it handles callFailed.
        this.failure = ioe;
        recordEvent("callFailed");
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEvent("callStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
            IOException ioe) {
        // A route's connect failure is only timed here; errors are reported only from callFailed.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Stored before recordEvent so the callEnd check can read the status code.
        this.response = response;
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }
}
