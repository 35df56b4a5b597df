package com.wellevia.global.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form-style query encoding: "a b&c" gives "a+b%26c".
 */
public class EncodeUtil {

    /** Encodes a value for a URL's query. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
