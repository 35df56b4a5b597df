/*
 * Reads one manifest meta-data entry as text; a missing bundle and a missing key both give null.
 */
package com.wellevia.global.base.config.meta;

import android.content.Context;
import android.os.Bundle;

/** Reads the game's settings from the application's meta-data in its manifest. */
public class MetaDataUtil {

    public static String getMetaData(Context context, String key) {
        Bundle metaData = context.getApplicationInfo().metaData;
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // Values that are not text are turned into text, e.g. an integer value 123 gives "123".
        return String.valueOf(metaData.get(key));
    }
}
