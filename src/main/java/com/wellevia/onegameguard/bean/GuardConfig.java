/*
 * Holds the guard settings parsed from JSON by Gson: upload quota and period, white and black
 * lists, on/off flags, click periods, per-category counters and the detect rule list. Flags are
 * ints where only 1 means on, and durations are stored in seconds and turned into milliseconds by
 * their getters. applyLocalDetectConfig extends the server's detect list with rules from the
 * bundled detect.json asset, category by category, gated by the counters read here.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.AssetReader;
import com.wellevia.onegameguard.utils.json.JsonUtil;

import java.util.List;

public class GuardConfig {

    private static final String CONFIG_FILE_DETECT = "detect.json";
    /**
     * Gson builds the object through the public no-arg constructor, so these initializer defaults
     * survive when the JSON leaves a key out; fields without one stay 0 or null.
     */
    @SerializedName("cos_period")
    @Expose
    private int cosPeriod = 24 * 3600;

    /**
     * Daily upload quota read by UploadGuard.canUpload; left at 0 it allows no upload at all.
     */
    @SerializedName("times_per_day")
    @Expose
    private int timesPerDay;

    @SerializedName("pkgs_white_list")
    @Expose
    private List<String> pkgsWhiteList;

    @SerializedName("threads_white_list")
    @Expose
    private List<String> threadsWhiteList;

    @SerializedName("props_black_list")
    @Expose
    private List<String> propsBlackList;

    /**
     * detect and the other int flags read as true only when exactly 1, so 2 or -1 count as off.
     */
    @SerializedName("detect")
    @Expose
    private int detect;

    @SerializedName("ida_debug")
    @Expose
    private int idaDebug;

    @SerializedName("debuggable")
    @Expose
    private int debuggable;

    @SerializedName("pkgs_sleep_time")
    @Expose
    private long pkgsSleepTime = 24 * 3600;

    @SerializedName("pkgs_probability")
    @Expose
    private int pkgsProbability = 10;

    @SerializedName("page_fault_period")
    @Expose
    private int pageFaultPeriod = 60;

    @SerializedName("ClickEventConfig")
    @Expose
    private ClickEventConfig clickEventConfig;

    @SerializedName("self_debug")
    @Expose
    private int selfDebug = 1;

    @SerializedName("sonum_check")
    @Expose
    private int sonumCheck = 1;

    @SerializedName("dexnum_check ")
    @Expose
    private int dexnumCheck = 1;

    /**
     * Each counter pairs with the same-named list in detect.json: 0 keeps that local list out, and
     * any other value becomes the counter of every rule merged from it.
     */
    @SerializedName("emulatorPathCounter")
    @Expose
    private int emulatorPathCounter;

    @SerializedName("emulatorPropCounter")
    @Expose
    private int emulatorPropCounter;

    @SerializedName("cheatCounter")
    @Expose
    private int cheatCounter;

    @SerializedName("clickerCounter")
    @Expose
    private int clickerCounter;

    @SerializedName("acceleratorCounter")
    @Expose
    private int acceleratorCounter;

    @SerializedName("rootFreeCounter")
    @Expose
    private int rootFreeCounter;

    /**
     * Null unless the JSON has "detectlist"; applyLocalDetectConfig appends to this list, so it
     * must be non-null whenever a local list gets merged.
     */
    @SerializedName("detectlist")
    @Expose
    private List<DetectConfig> detectList;

    @SerializedName("socialApps")
    @Expose
    private int socialApps;

    public GuardConfig() {
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }

    public int getCosPeriod() {
        return cosPeriod;
    }

    public List<String> getPkgsWhiteList() {
        return pkgsWhiteList;
    }

    public List<String> getThreadsWhiteList() {
        return threadsWhiteList;
    }

    public List<String> getPropsBlackList() {
        return propsBlackList;
    }

    public boolean isDetect() {
        return detect == 1;
    }

    public boolean isSocialApps() {
        return socialApps == 1;
    }

    public boolean isIdaDebug() {
        return idaDebug == 1;
    }

    public boolean isDebuggable() {
        return debuggable == 1;
    }

    public ClickEventConfig getClickEventConfig() {
        return clickEventConfig;
    }

    public List<DetectConfig> getDetectList() {
        return detectList;
    }

    public void applyLocalDetectConfig() {
        String jsonStr = AssetReader.readAsset(CONFIG_FILE_DETECT);
        LocalDetectConfig localDetectConfig = JsonUtil.fromJson(jsonStr, LocalDetectConfig.class);
        if (localDetectConfig == null) {
            return;
        }
        // Categories are merged in this fixed order, so local rules follow the server rules as
        // path, prop, clicker, accelerator, root-free, then cheat.
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.emulatorPathCounter, emulatorPathCounter);
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.emulatorPropCounter, emulatorPropCounter);
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.clickerCounter, clickerCounter);
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.acceleratorCounter, acceleratorCounter);
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.rootFreeCounter, rootFreeCounter);
        localDetectConfig.mergeDetectList(detectList, localDetectConfig.cheatCounter, cheatCounter);
    }

    /**
     * Seconds to ms in long arithmetic: the default 86400 gives 86,400,000.
     */
    public long getPkgsSleepTimeMillis() {
        return pkgsSleepTime * 1000;
    }

    /**
     * Seconds to ms in int arithmetic: the default 60 gives 60000.
     */
    public int getPageFaultPeriodMillis() {
        return pageFaultPeriod * 1000;
    }

    public int getPkgsProbability() {
        return pkgsProbability;
    }

    public boolean isSelfDebug() {
        return selfDebug == 1;
    }

    public boolean isSonumCheck() {
        return sonumCheck == 1;
    }

    public boolean isDexnumCheck() {
        return dexnumCheck == 1;
    }
}
