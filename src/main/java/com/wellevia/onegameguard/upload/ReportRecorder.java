/*
 * Recording a cheat type here only schedules it on CosUploader; nothing is stored in this class.
 */
package com.wellevia.onegameguard.upload;

/**
 * Hands a recorded report type to CosUploader, which runs it after the delay.
 */
public class ReportRecorder {

    public static void recordCheating(ReportType type, long delayMs) {
        CosUploader.sendEvent(type, delayMs);
    }
}
