/*
 * One touch sample serialised with the short JSON keys x, y and t; every field is public and
 * mutable.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * One sampled touch: raw screen position and time in ms.
 */
public class ClickEvent {

    @SerializedName("x")
    @Expose
    public int x;

    @SerializedName("y")
    @Expose
    public int y;

    /**
     * Named "t" in JSON, while the Java field is time.
     */
    @SerializedName("t")
    @Expose
    public long time;

    public ClickEvent(int x, int y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
