/*
 * Holds the click-event settings parsed from JSON and decides, from the local time of day, whether
 * the current moment falls inside one of the configured click periods. getClickState turns the
 * wall clock into seconds since midnight and asks each ClickEventPeriod whether that value lies
 * inside it or past its end.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class ClickEventConfig {

    @SerializedName("clickProp")
    @Expose
    public int clickProp;
    @SerializedName("clickUpLimit")
    @Expose
    public int clickUpLimit;
    @SerializedName("clickEventPeriod")
    @Expose
    public List<ClickEventPeriod> clickEventPeriods;

    /**
     * @return 0 when now is inside a period, 1 when now is after a period's end, else 2
     */
    public int getClickState() {
        // Stays 2 when no period is configured or every period is still ahead.
        int state = 2;
        Calendar cal = Calendar.getInstance();
        int hourSeconds = cal.get(Calendar.HOUR_OF_DAY) * 3600;
        int minuteSeconds = cal.get(Calendar.MINUTE) * 60;

        // Seconds since local midnight, so 14:30:05 gives 50400 + 1800 + 5 = 52205; the periods
        // must use the same scale.
        long now = hourSeconds + minuteSeconds + cal.get(Calendar.SECOND);
        if (clickEventPeriods == null || clickEventPeriods.size() == 0) {
            // no periods configured, keep the default state
        } else if (clickEventPeriods.size() == 1) {
            ClickEventPeriod period = clickEventPeriods.get(0);
            if (period.isInPeriod(now)) {
                state = 0;
            } else if (period.isAfterEnd(now)) {
                state = 1;
            }
        } else {
            // The first period containing now wins and stops the scan; otherwise 1 sticks once any
            // period has ended, even if a later one is still to come.
            for (int i = 0; i < clickEventPeriods.size(); i++) {
                ClickEventPeriod period = clickEventPeriods.get(i);
                if (period.isInPeriod(now)) {
                    state = 0;
                    break;
                }
                // 最后一个时间段的结束
                if (period.isAfterEnd(now)) {
                    state = 1;
                }
            }
        }
        return state;
    }
}
