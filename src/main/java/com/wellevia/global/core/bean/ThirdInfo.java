/*
 * Plain holder of an integer type and a string uid, with a getter and setter for each and no
 * checks on either.
 */
package com.wellevia.global.core.bean;

/** A third-party account bound to the user. */
public class ThirdInfo {
    private int type;
    private String uid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
