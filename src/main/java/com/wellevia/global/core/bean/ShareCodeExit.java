/*
 * Holds one integer, set at construction and read back unchanged.
 */
package com.wellevia.global.core.bean;

public class ShareCodeExit {
    private int exist;

    public ShareCodeExit(int exist) {
        this.exist = exist;
    }

    public int getExist() {
        return exist;
    }
}
