/*
 * Supplies the client's EventListener factory and its Dns. FACTORY makes one CallListener per
 * call, holding the calling service's config. The listener's dnsStart puts that service's DNS
 * timeout into a thread-local, which DNS then reads to bound the lookup, and its dnsEnd reorders
 * the resolved list. Requests from no registered service get a null config, so their lookups have
 * no time limit and no reordering.
 */
package com.belnofen.networksdk.event;

import com.belnofen.networksdk.config.ApiConfigInfo;
import com.belnofen.networksdk.config.ApiConfigRegistry;
import com.belnofen.networksdk.utils.Logger;
import com.wellevia.okhttp3.Call;
import com.wellevia.okhttp3.Dns;
import com.wellevia.okhttp3.EventListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One listener a call: logs the call's steps, gives the client's host lookup (DNS) its service's
 * @DNSTimeout, and puts IPv4 addresses first for a service that prefers them.
 */
public class OkHttpEventListeners {
    // Set by dnsStart, which OkHttp calls on the lookup's own thread just before it.
    private static final ThreadLocal<Integer> DNS_TIMEOUT = new ThreadLocal<>();

    /**
     * The system's host lookup, waited for at most the calling service's @DNSTimeout seconds.
     */
    public static final Dns DNS = hostname -> {
        Integer seconds = DNS_TIMEOUT.get();
        // A missing or non-positive value means a plain system lookup on this thread.
        if (null == seconds || seconds <= 0) {
            return Dns.SYSTEM.lookup(hostname);
        }
        FutureTask<List<InetAddress>> lookup = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        // Only the wait is bounded: on timeout, the lookup thread is left to finish on its own.
        new Thread(lookup, "dns " + hostname).start();
        try {
            return lookup.get(seconds, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The lookup's own failure is rethrown as UnknownHostException, the checked type that
            // lookup declares, with the original cause kept.
            throw (UnknownHostException) new UnknownHostException(hostname).initCause(e.getCause());
        } catch (TimeoutException | InterruptedException e) {
            Logger.d("dns timeout " + hostname);
            throw new UnknownHostException("dns timeout " + hostname);
        }
    };

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new CallListener(ApiConfigRegistry.getInstance().find(call.request()));
        }
    };

    private static class CallListener extends EventListener {
        private final ApiConfigInfo config;
        private long startNanos;

        CallListener(ApiConfigInfo config) {
            this.config = config;
        }

        @Override
        public void callStart(Call call) {
            // Starts the span that elapsedMillis measures in callEnd and callFailed.
            startNanos = System.nanoTime();
            Logger.d("callStart " + call.request().url());
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            // Written on each call just before its lookup, so a value left on this thread by an
            // earlier call is replaced.
            DNS_TIMEOUT.set(null == config ? 0 : config.getTimeout().getDnsTimeout());
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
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
