/*
 * Generic envelope for one server answer; the constructor sets all four fields and there are no
 * setters, so the values stay as built.
 */
package com.wellevia.global.base.net.bean;

/**
 * Every server answer: a code (0 succeeds), a message with its display type (TOAST or ALERT)
 * and the result.
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private String messageType;
    private T result;

    public StandardBaseResult(int code, String message, String messageType, T result) {
        this.code = code;
        this.message = message;
        this.messageType = messageType;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Not checked against the code: it is returned whatever the code is, null included.
     */
    public T getResult() {
        return result;
    }
}
