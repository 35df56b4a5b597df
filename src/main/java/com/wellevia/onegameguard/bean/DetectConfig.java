/*
 * One rule from the detect list: scheme picks the check to run, counter picks how a hit is
 * reported, and type, name and the optional pn, filepath and property feed both. execute runs the
 * check, and on a hit dispatchDetect sends either an immediate event report or a delayed one, then
 * records in Prefs the first time any qualifying bad behaviour was seen. Scheme "4" hands the rule
 * to ThreadWatcher instead of checking here, and scheme "5" reports from inside the switch without
 * flagging a risk.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.AppScanner;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DelayedReporter;
import com.wellevia.onegameguard.utils.EventReporter;
import com.wellevia.onegameguard.utils.PropertyHasher;
import com.wellevia.onegameguard.utils.Prefs;
import com.wellevia.onegameguard.utils.ThreadWatcher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DetectConfig {

    /**
     * Prefs key for the time in ms of the first qualifying detection; once written it is kept.
     */
    private static final String K_BAD_BEHAVIOR_FIND_TIME = "bad_behavior_find_time";

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("counter")
    public String counter;

    @Expose
    @SerializedName("scheme")
    public String scheme;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("pn")
    private String pn;

    @Expose
    @SerializedName("filepath")
    private String filepath;

    @Expose
    @SerializedName("property")
    private String property;

    /**
     * Counter "1" sends a full report at once, "4" a delayed one, and any other value sends
     * nothing; recordBadBehavior runs in every case.
     */
    private void dispatchDetect(Map<String, String> ext) {
        if ("1".equals(counter)) {
            reportToServer(ext);
        } else if ("4".equals(counter)) {
            reportAhe();
        }
        recordBadBehavior();
    }

    /**
     * Caller extras go in first, so a rule field with the same key, such as "type", overwrites
     * them; null fields are left out.
     */
    private void reportToServer(Map<String, String> ext) {
        Map<String, String> extension = new HashMap<>();
        if (ext != null) {
            extension.putAll(ext);
        }
        if (type != null) {
            extension.put("type", type);
        }
        if (scheme != null) {
            extension.put("scheme", scheme);
        }
        if (counter != null) {
            extension.put("counter", counter);
        }
        if (pn != null) {
            extension.put("pn", pn);
        }
        if (name != null) {
            extension.put("name", name);
        }
        if (filepath != null) {
            // Slashes become backslashes, so "/data/local/tmp" is sent as "\data\local\tmp".
            extension.put("filepath", filepath.replace('/', '\\'));
        }
        if (property != null) {
            extension.put("property", property);
        }
        EventReporter.report(extension);
    }

    private void dispatchWithoutParams() {
        dispatchDetect(null);
    }

    private void reportAhe() {
        Map<String, String> detail = new HashMap<>();
        detail.put("reason", "ahe");
        if (type != null) {
            detail.put("type", type);
        }
        if (name != null) {
            detail.put("name", name);
        }
        // The detail carries only reason, type and name, and is handed to DelayedReporter with a
        // 5000 ms delay.
        DelayedReporter.report("Detect config", 5000L, detail);
    }

    public String getType() {
        return type;
    }

    /**
     * Scheme "1": a hit means the package pn is installed.
     */
    public boolean hasPackageName() {
        return AppScanner.isInstalled(pn);
    }

    public boolean filepathExists() {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * Scheme "3": property has the form "key==hash"; for "ro.x==abc" the key "ro.x" is hashed and
     * the rule hits when the result equals "abc". Text after a second "==" is ignored.
     */
    public boolean checkProperty() {
        if (property == null) {
            DebugLog.warn("property is null for " + name);
            return false;
        }

        String[] parts = property.split("==");
        if (parts.length < 2) return false;

        String key = parts[0];
        String hashed = PropertyHasher.getInstance().hash(key);
        return parts[1].equals(hashed);

    }

    /**
     * Execute detect config
     *
     * @return the name when the check finds a risk, else an empty string
     */
    public String execute() {
        String reportValue = "";
        boolean riskDetected = false;
        // scheme must be non-null, since switching on a null String throws NullPointerException;
        // an unknown scheme runs no check and returns "".
        switch (scheme) {
            case "1":
                riskDetected = hasPackageName();
                break;
            case "2":
                riskDetected = filepathExists();
                break;
            case "3":
                riskDetected = checkProperty();
                break;
            case "4":
                if ("100".equals(type)) {
                    ThreadWatcher.getInstance().watch(this);
                }
                break;
            case "5":
                // A ratio more than 0.1 away from 1 is reported with "times" at two decimals: 1.25
                // gives "1.25" and 0.5 gives ".50", as "#.00" forces no integer digit.
                // riskDetected stays false, so execute still returns "".
                float ratio = CheatingChecker.timeRatio();
                DebugLog.log("Time ratio=" + ratio);
                if (Math.abs(ratio - 1) > 0.1) {
                    DecimalFormat format = new DecimalFormat("#.00");
                    String times = format.format(ratio);
                    Map<String, String> ext = new HashMap<>();
                    ext.put("times", times);
                    dispatchDetect(ext);
                }
                break;
        }
        if (riskDetected) {
            dispatchWithoutParams();
            reportValue = name;
        }
        return reportValue;
    }

    public void recordBadBehavior() {
        // type must be a decimal integer string or parseInt throws NumberFormatException; only
        // type 1 or 100 through 998 is recorded, so 999 is skipped.
        int typeCode = Integer.parseInt(type);
        if (typeCode == 1 || typeCode >= 100 && typeCode < 999) {
            long findTime = Prefs.getValue(ContextUtil.getContext(), K_BAD_BEHAVIOR_FIND_TIME, 0L);
            if (findTime == 0L) {
                findTime = System.currentTimeMillis();
                DebugLog.log("Putting " + K_BAD_BEHAVIOR_FIND_TIME + " time=" + findTime);
                Prefs.putValue(ContextUtil.getContext(), K_BAD_BEHAVIOR_FIND_TIME, findTime);
            } else {
                DebugLog.log("Do not put " + K_BAD_BEHAVIOR_FIND_TIME + " time is not 0, time=" + findTime);
            }
        }
    }
}
