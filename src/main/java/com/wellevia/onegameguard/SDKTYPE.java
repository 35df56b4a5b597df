/*
 * The two regions an InitConfig can name.
 */
package com.wellevia.onegameguard;

public enum SDKTYPE {
    MAIN_LAND,
    OVERSEA
}
