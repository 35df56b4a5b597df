/*
 * Wraps a failure in an exception whose message is a short label and whose cause is the original
 * error.
 */
package com.wellevia.global.base.net.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/** A failed request turned into a message that the callbacks can show. */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ApiException handleException(Throwable e) {
        String message;
        // Checked in order, and the first match wins: an HttpException with code 404 gives "http
        // error 404".
        if (e instanceof HttpException) {
            message = "http error " + ((HttpException) e).code();
        } else if (e instanceof JsonParseException) {
            message = "data parse error";
        } else if (e instanceof IOException) {
            message = "network error";
        } else {
            // A null message becomes the text "null".
            message = String.valueOf(e.getMessage());
        }
        return new ApiException(message, e);
    }
}
