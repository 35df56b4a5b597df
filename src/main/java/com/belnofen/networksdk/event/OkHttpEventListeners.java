package com.belnofen.networksdk.event;

import com.belnofen.networksdk.config.ApiConfigInfo;
import com.belnofen.networksdk.config.ApiConfigRegistry;
import com.belnofen.networksdk.utils.Logger;
import com.wellevia.okhttp3.Call;
import com.wellevia.okhttp3.EventListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.AsyncTimeout;

/**
 * One listener a call: logs the call's steps, cancels a call whose host lookup outlasts its
 * service's @DNSTimeout, and puts IPv4 addresses first for a service that prefers them.
 */
public class OkHttpEventListeners {
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new CallListener(ApiConfigRegistry.getInstance().find(call.request()));
        }
    };

    private static class CallListener extends EventListener {
        private final ApiConfigInfo config;
        private AsyncTimeout dnsTimeout;
        private long startNanos;

        CallListener(ApiConfigInfo config) {
            this.config = config;
        }

        @Override
        public void callStart(Call call) {
            startNanos = System.nanoTime();
            Logger.d("callStart " + call.request().url());
        }

        @Override
        public void dnsStart(final Call call, String domainName) {
            if (null != config && config.getTimeout().getDnsTimeout() > 0) {
                dnsTimeout = new AsyncTimeout() {
                    @Override
                    protected void timedOut() {
                        Logger.d("dns timeout " + domainName);
                        call.cancel();
                    }
                };
                dnsTimeout.timeout(config.getTimeout().getDnsTimeout(), TimeUnit.SECONDS);
                dnsTimeout.enter();
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            if (null != dnsTimeout) {
                dnsTimeout.exit();
                dnsTimeout = null;
            }
            if (null != config && config.isPreferIpv4()) {
                // Stable sort: IPv4 addresses first, each family in the resolver's order.
                Collections.sort(inetAddressList, (a, b) ->
                        Boolean.compare(b instanceof Inet4Address, a instanceof Inet4Address));
            }
            Logger.d("dns " + domainName + " " + inetAddressList);
        }

        @Override
        public void callEnd(Call call) {
            Logger.d("callEnd " + call.request().url() + " " + elapsedMillis() + "ms");
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            Logger.d("callFailed " + call.request().url() + " " + elapsedMillis() + "ms " + ioe);
        }

        private long elapsedMillis() {
            return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        }
    }
}
