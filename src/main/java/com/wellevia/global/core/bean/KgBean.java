/*
 * Immutable holder of one int flag, set once in the constructor.
 */
package com.wellevia.global.core.bean;

public class KgBean {
    private int kgLog;

    public KgBean(int kgLog) {
        this.kgLog = kgLog;
    }

    public int getKgLog() {
        return kgLog;
    }
}
