/*
 * Holds a service's call and DNS timeouts plus the @Timeout array, and reads connect, read and
 * write from array positions 0, 1 and 2.
 */
package com.belnofen.networksdk.config;

/**
 * A service's timeouts in seconds; 0 means none of its own.
 */
public class TimeoutConfig {
    private final int callTimeout;
    private final int dnsTimeout;
    private final int[] timeouts;

    /**
     * @param timeouts connect, read and write timeouts, as @Timeout declares them
     */
    public TimeoutConfig(int callTimeout, int dnsTimeout, int[] timeouts) {
        this.callTimeout = callTimeout;
        this.dnsTimeout = dnsTimeout;
        this.timeouts = timeouts;
    }

    public int getCallTimeout() {
        return callTimeout;
    }

    public int getDnsTimeout() {
        return dnsTimeout;
    }

    public int getConnectTimeout() {
        // Short arrays read as 0 past their end: {10} gives connect 10, read 0 and write 0.
        return timeouts.length > 0 ? timeouts[0] : 0;
    }

    public int getReadTimeout() {
        return timeouts.length > 1 ? timeouts[1] : 0;
    }

    public int getWriteTimeout() {
        return timeouts.length > 2 ? timeouts[2] : 0;
    }
}
