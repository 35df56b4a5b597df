/*
 * Being an IOException, it is reported by ApiException.handleException as "network error".
 */
package com.wellevia.global.base.net.exception;

import java.io.IOException;

/** A request made while the device has no network; such calls are not recorded as failures. */
public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
