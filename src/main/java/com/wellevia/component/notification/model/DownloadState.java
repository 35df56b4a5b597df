/*
 * Order is fixed by the ordinals: reordering or inserting constants renumbers them.
 */
package com.wellevia.component.notification.model;

/**
 * Download states. LocaleNotification.setDownloadStates takes their ordinals:
 * 0 DOWNLOADING, 1 COMPLETE_DOWNLOAD, 2 FAILED_DOWNLOAD.
 */
public enum DownloadState {
    DOWNLOADING,
    COMPLETE_DOWNLOAD,
    FAILED_DOWNLOAD
}
