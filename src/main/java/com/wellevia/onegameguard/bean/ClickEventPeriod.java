/*
 * One daily time window in seconds since midnight, compared with the value built by
 * ClickEventConfig.getClickState.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.DebugLog;

public class ClickEventPeriod {

    @SerializedName("EventStart")
    @Expose
    public long eventStart;
    @SerializedName("EventEnd")
    @Expose
    public long eventEnd;

    /**
     * 两个时间戳要必须是同一天，按秒计算
     */
    public boolean isInPeriod(long now) {
        // The window is half-open: start counts as inside and end does not, so at now == eventEnd
        // isAfterEnd answers true instead.
        boolean inPeriod = now >= eventStart && now < eventEnd;
        if (inPeriod) {
            DebugLog.log("now = " + now + " is between " + eventStart + " and " + eventEnd);
        }
        return inPeriod;
    }

    public boolean isAfterEnd(long now) {
        boolean afterEnd = now >= eventEnd;
        if (afterEnd) {
            DebugLog.log("now = " + now + " is after " + eventEnd);
        }
        return afterEnd;
    }
}
