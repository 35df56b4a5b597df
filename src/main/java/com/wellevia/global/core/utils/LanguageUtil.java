/*
 * Picks the language for the SDK and cuts a language tag down to its bare language code for server
 * pages.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.state.GlobalState;

import java.util.Locale;

public class LanguageUtil {

    /** The SDK's language: the one the game set, else the device's (locale: getLocales() needs API 24). */
    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        String language = GlobalState.getInstance().getSdkLanguage();
        // A null or empty stored language falls back to the device's primary locale, so a device
        // set to English (US) yields "en-US".
        if (TextUtils.isEmpty(language)) {
            language = context.getResources().getConfiguration().locale.toLanguageTag();
        }
        return language;
    }

    /** A language tag as the server's pages take it: its language code alone, e.g. "en-US" gives "en". */
    public static String getLanguage(String language) {
        // Splits on either hyphen or underscore, so "zh_CN" also gives "zh"; a null argument
        // throws.
        return language.split("[-_]")[0].toLowerCase(Locale.ROOT);
    }
}
