/*
 * Immutable holder of one int flag, set once in the constructor.
 */
package com.wellevia.global.core.bean;

public class GuestCodeExist {
    private int exist;

    public GuestCodeExist(int exist) {
        this.exist = exist;
    }

    public int getExist() {
        return exist;
    }
}
