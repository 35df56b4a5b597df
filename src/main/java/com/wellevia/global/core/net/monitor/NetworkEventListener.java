/*
 * Times each OkHttp call phase by phase and reports failures, non-2xx responses and slow calls to
 * RecordManager. FACTORY creates one listener per call, with a growing id and the URL the call
 * will really go to. Every event callback calls record with its own name, and record appends the
 * time elapsed since creation to a text log and to the timings map. record does the reporting when
 * it sees callFailed or callEnd. It relies on callFailed and responseHeadersEnd storing failure
 * and response before they call it.
 */
package com.wellevia.global.core.net.monitor;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.utils.ApiUrls;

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

public class NetworkEventListener extends EventListener {

    /**
     * Creation time in System.nanoTime units. Every elapsed value is measured from here, so times
     * include any gap before callStart.
     */
    private final long startNanos;
    private StringBuilder log;
    /**
     * Slow-call limit in milliseconds, compared against duration / 1E6. It is read once per call
     * from GlobalState, so a change affects only calls created later.
     */
    private int threshold;
    private String url;
    /**
     * Insertion-ordered, so phases are listed in the order they first happened. An event that
     * repeats, such as connectStart on a retried route, keeps its first position but takes the
     * later time.
     */
    private Map<String, String> timings = new LinkedHashMap<>();
    private IOException failure;
    private Map<String, String> errorParams = new HashMap<>();
    private Response response;


    private NetworkEventListener(long id, HttpUrl url, long startNanos) {
        this.startNanos = startNanos;
        threshold = GlobalState.getInstance().getTimeoutMillis();
        this.url = url.toString();
        // The log starts with the URL and the call id, then gets one line per event in the form
        // "elapsed-name".
        log = new StringBuilder(url.toString())
                .append(" ").append(id).append("\n");
    }


    /**
     * copy的http拦截器中的方法
     *
     * @param call 请求
     */
    private static HttpUrl resolveUrl(Call call) {
        // The listener is created when the call is made, before BaseUrlInterceptor rewrites the
        // request, so this repeats the interceptor's mapping to log the URL really used. Here an
        // empty header counts as no header.
        String urlGroup = call.request().header("tag_group");

        if (TextUtils.isEmpty(urlGroup)) {
            return call.request().url();
        }
        HttpUrl newUrl = null;
        if (urlGroup.equals("user")) {
            newUrl = HttpUrl.parse(ApiUrls.getUserBaseUrl());
        }

        if (urlGroup.equals("activity")) {
            if (ApiUrls.isActivityEnabled()) {
                newUrl = HttpUrl.parse(ApiUrls.getActivityBaseUrl());
            }
        }
        if (urlGroup.equals("gcode")) {
            newUrl = HttpUrl.parse("https://gmapi.sdk.example");
        }

        // For an unknown group, a disabled activity group or an unreadable base URL, the request's
        // own URL is kept, as the interceptor does.
        if (newUrl == null) {
            return call.request().url();
        }

        return call.request().url()
                .newBuilder()
                .scheme(newUrl.scheme())
                .host(newUrl.host())
                .port(newUrl.port())
                .build();
    }

    /**
     * Records an event for this call.
     *
     * @param name 事件名
     */
    private void record(String name) {
        long now = System.nanoTime();
        long duration = now - startNanos;
        // Seconds with three decimals, e.g. 1,234,000,000 ns gives "1.234". The fixed locale keeps
        // the decimal separator independent of the device locale.
        String elapsedSeconds = String.format(Locale.CHINA, "%.3f", (duration / 1E9D));
        this.log.append(String.format(Locale.CHINA, "%s-%s", elapsedSeconds, name)).append("\n");
        this.timings.put(name, elapsedSeconds);

        // NetworkDisconnectedException failures are skipped entirely, including the slow check.
        // Any other failure is reported twice: once as a map of error and URL, and once with the
        // message and the timings gathered so far.
        if (name.equalsIgnoreCase("callFailed")) {
            if (!(failure instanceof NetworkDisconnectedException)) {
                this.errorParams.put("error", failure.getMessage());
                this.errorParams.put("url", this.url);

                RecordManager.getInstance().recordRequest(url, "", errorParams);
                RecordManager.getInstance().recordRequest(url, "", failure.getMessage(), this.timings);
                // Example: a failure after 1.5 s is 1500 ms, which counts as slow when the
                // threshold is 1000. The full per-phase log is then written as an error.
                if (duration / 1E6D > threshold) {
                    Logger.error(log.toString());
                    RecordManager.getInstance().recordSlow(url, this.timings);
                }
            }
        }

        // If callEnd arrives with no earlier responseHeadersEnd, response is still null and
        // nothing is reported. Codes outside 200–299, e.g. 304 or 500, are reported both as a
        // status code and as a request with timings. A slow call is also reported when its status
        // is 2xx.
        if (name.equalsIgnoreCase("callEnd")) {
            if (this.response != null) {
                int code = this.response.code();
                if (code < 200 || code >= 300) {
                    RecordManager.getInstance().recordStatusCode(url, String.valueOf(code));
                    RecordManager.getInstance().recordRequest(url, String.valueOf(code), "", this.timings);
                }

                if (duration / 1E6D > threshold) {
                    Logger.error(log.toString());
                    RecordManager.getInstance().recordSlow(url, this.timings);
                }
            }
        }
    }


    @Override
    public void callStart(Call call) {
        super.callStart(call);
        record("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        record("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        record("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        record("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        record("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        record("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        record("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        record("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        record("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        record("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        record("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        record("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        record("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        record("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        record("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Stored before record runs so that the callEnd branch can read the status code.
        this.response = response;
        record("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        record("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        record("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        record("callEnd");
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Must be set before record, which reads the failure's type and message on callFailed.
        this.failure = ioe;
        record("callFailed");
    }

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        // Shared by every listener this factory creates, so ids start at 1 and never repeat.
        // AtomicLong keeps them distinct when calls are created on several threads.
        final AtomicLong counter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            return new NetworkEventListener(counter.getAndIncrement(), resolveUrl(call), System.nanoTime());
        }
    };
}
