/*
 * Reads what local payment and channel the app is built for. getPayType reads the
 * "global_pay_type" meta-data, PayInfo.getPayInfoValue maps that string to an entry whose icon and
 * text are resource names, and isIwChannel compares ChannelManager's key.
 */
package com.wellevia.global.core.common;

import android.content.Context;

import com.wellevia.global.base.config.channel.ChannelManager;
import com.wellevia.global.base.config.meta.MetaDataUtil;

public class Constant {

    /** The local pay types: the value of the "global_pay_type" meta-data, its icon and its text. */
    public enum PayInfo {
        GOOGLE("google", "global_lib_pay_google", "global_lib_pay_google_text"),
        ONESTORE("onestore", "global_lib_pay_onestore", "global_lib_pay_onestore_text");

        private final String type;
        private final String icon;
        private final String text;

        PayInfo(String type, String icon, String text) {
            this.type = type;
            this.icon = icon;
            this.text = text;
        }

        /** The pay type with this value; Google's store when none is configured. */
        public static PayInfo getPayInfoValue(String type) {
            for (PayInfo payInfo : values()) {
                // The entry's own non-null value is the receiver, so a null argument matches
                // nothing. The match is exact and case-sensitive, e.g. "OneStore" falls through to
                // GOOGLE.
                if (payInfo.type.equals(type)) {
                    return payInfo;
                }
            }
            return GOOGLE;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    public static String getPayType(Context context) {
        return MetaDataUtil.getMetaData(context, "global_pay_type");
    }

    /** The "iw" channel shows its own logo. */
    public static boolean isIwChannel() {
        // The constant comes first, so a null key gives false instead of an exception.
        return "iw".equals(ChannelManager.getInstance().getKey());
    }
}
