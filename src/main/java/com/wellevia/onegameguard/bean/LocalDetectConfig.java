/*
 * Mirrors the detect.json asset bundled with the app, one rule list per category, and merges those
 * lists into the server's detect list. GuardConfig.applyLocalDetectConfig calls mergeDetectList
 * once per category with the server's counter for it.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.json.JsonUtil;

import java.util.List;

public class LocalDetectConfig {

    @SerializedName("emulatorPathCounter")
    @Expose
    public List<DetectConfig> emulatorPathCounter;

    @SerializedName("emulatorPropCounter")
    @Expose
    public List<DetectConfig> emulatorPropCounter;

    @SerializedName("clickerCounter")
    @Expose
    public List<DetectConfig> clickerCounter;

    @SerializedName("acceleratorCounter")
    @Expose
    public List<DetectConfig> acceleratorCounter;

    @SerializedName("rootFreeCounter")
    @Expose
    public List<DetectConfig> rootFreeCounter;

    @SerializedName("cheatCounter")
    @Expose
    public List<DetectConfig> cheatCounter;

    /**
     * With serverCounter 4 and two source rules, both get counter "4", so a hit takes the delayed
     * report path in DetectConfig; the same objects, not copies, are appended to target. A zero
     * counter or a null or empty source only logs.
     */
    public void mergeDetectList(List<DetectConfig> target,
                                List<DetectConfig> source,
                                int serverCounter) {
        if (serverCounter != 0 && source != null && source.size() != 0) {
            for (DetectConfig item : source) {
                item.counter = String.valueOf(serverCounter);
            }
            target.addAll(source);
            DebugLog.log("add local detect config: " + JsonUtil.toJson(source));
        } else {
            DebugLog.log("do not add local detect config: " + JsonUtil.toJson(source));
        }
    }
}
