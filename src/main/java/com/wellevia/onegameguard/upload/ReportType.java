/*
 * Kinds of scheduled reports; CosUploader.dispatch acts only on ANTI_CHEATING.
 */
package com.wellevia.onegameguard.upload;

public enum  ReportType {
    ANTI_CHEATING,
    LIBS,
    ALL
}
