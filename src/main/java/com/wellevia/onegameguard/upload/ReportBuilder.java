/*
 * Gathers identity, device and detection fields into one map for upload. build reads the guard,
 * user and init configs from Prefs and fills the basic fields. If detection is on, it then runs
 * the checks the config enables; an exception there is printed, and whatever was filled so far is
 * returned. The single instance reuses one HashMap, so earlier keys persist and callers get that
 * map itself, not a copy. Detection hits are computed once per process and cached in static
 * fields.
 */
package com.wellevia.onegameguard.upload;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.onegameguard.GuardMonitor;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.DetectConfig;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.utils.AppScanner;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DeviceInfo;
import com.wellevia.onegameguard.utils.MultiBoxDetector;
import com.wellevia.onegameguard.utils.Prefs;
import com.wellevia.onegameguard.utils.SdkInitializer;
import com.wellevia.onegameguard.utils.ThreadScanner;
import com.wellevia.onegameguard.utils.device.EmulatorDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportBuilder {

    /**
     * Because this map is reused, a key such as sonum stays from an earlier build even after
     * sonumCheck is turned off.
     */
    private HashMap<String, String> params = null;

    private ReportBuilder() {
        params = new HashMap<>();
    }

    private static class InstanceHolder {
        private static final ReportBuilder INSTANCE = new ReportBuilder();
    }

    /**
     * Only instance access is synchronized; build itself is not.
     */
    public static synchronized ReportBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Once set, these caches are never recomputed, so later config changes do not rerun the
     * detections.
     */
    private static String hitSymbols = null;
    private static String hitTypes = null;

    /**
     * Runs each DetectConfig and keeps the non-empty results, together with their types, as two
     * parallel comma lists, then removes the trailing comma. For example, hits "a" and "b" of
     * types 3 and 5 give hit_symbols "a,b" and types "3,5". With no hits, both lists are empty
     * strings and are still cached.
     */
    private void collectHits(GuardConfig config) {
        if (hitSymbols == null) {
            List<DetectConfig> detectConfigs = config.getDetectList();
            StringBuilder symbol = new StringBuilder();
            StringBuilder type = new StringBuilder();
            for (DetectConfig c : detectConfigs) {
                String s = c.execute();
                if (!TextUtils.isEmpty(s)) {
                    symbol.append(s);
                    symbol.append(",");

                    type.append(c.getType());
                    type.append(",");
                }
            }
            if (symbol.length() > 1) {
                symbol.deleteCharAt(symbol.length() - 1);
            }
            if (type.length() > 1) {
                type.deleteCharAt(type.length() - 1);
            }
            hitSymbols = symbol.toString();
            hitTypes = type.toString();
        }
        params.put("hit_symbols", hitSymbols);
        params.put("types", hitTypes);
    }

    /**
     * Each group of package names adds at most one, so each count ranges from 0 to 3. One package
     * is checked in both counts and can raise both.
     */
    private void collectAppCounts() {
        int socialApps = 0;
        if (AppScanner.isInstalled("com.tencent.mobileqq")
                || AppScanner.isInstalled("com.tencent.tim")) {
            socialApps++;
        }
        if (AppScanner.isInstalled("com.sina.weibo")
                || AppScanner.isInstalled("com.sina.weibog3")) {
            socialApps++;
        }
        if (AppScanner.isInstalled("com.tencent.mm")) {
            socialApps++;
        }
        params.put("socialApps", String.valueOf(socialApps));
        DebugLog.log("socialApps=" + socialApps);

        int paymentApps = 0;
        if (AppScanner.isInstalled("com.tencent.mm")) {
            paymentApps++;
        }
        if (AppScanner.isInstalled("com.eg.android.AlipayGphone")
                || AppScanner.isInstalled("com.eg.android.AlipayGphoneRC")) {
            paymentApps++;
        }
        if (AppScanner.isInstalled("com.ss.android.ugc.aweme")
                || AppScanner.isInstalled("com.ss.android.ugc.aweme.lite")
                || AppScanner.isInstalled("com.ss.android.ugc.live")) {
            paymentApps++;
        }

        params.put("paymentApps", String.valueOf(paymentApps));
        DebugLog.log("paymentApps=" + paymentApps);
    }

    public Map<String, String> build() {
        final Context context = ContextUtil.getContext();
        GuardConfig config = Prefs.getGuardConfig(ContextUtil.getContext());
        UserInfoConfig userConfig = Prefs.getUserInfo(context);
        InitConfig initConfig = Prefs.getInitConfig(context);

        params.put("userid", userConfig.getUserId());
        params.put("ndid", DeviceInfo.getNdid(context));
        params.put("roleid", userConfig.getRoleId());
        params.put("level", userConfig.getLevel());
        // 包名的签名信息
        params.put("signinfo", DeviceInfo.getSignInfo(context));
        // 是否使用模拟器
        params.put("emulator", String.valueOf(EmulatorDetector.detect(context)));
        // 是否使用了xposed插件
        params.put("xposed", String.valueOf(DeviceInfo.checkXposed()));
        params.put("os", "Android");
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("appid", String.valueOf(initConfig.getAppId()));
        params.put("serverid", userConfig.getServerId());
        params.put("pn", DeviceInfo.getPackageName(context));
        params.put("debugged", String.valueOf(CheatingChecker.beDebuggedByOther()));
        params.put("islaunchfromassist", String.valueOf(CheatingChecker.isLaunchFromAssist()));

        try {
            // SdkInitializer.init runs on every build, before the detect flag is checked.
            SdkInitializer.init(context, config);
            if (config.isDetect()) {
                if (config.isSonumCheck()) {
                    params.put("sonum", String.valueOf(AppScanner.getSoCount(context)));
                }
                if (config.isDexnumCheck()) {
                    params.put("dexnum", String.valueOf(AppScanner.getDexCount(context)));
                }
                params.put("hosts", DeviceInfo.getHosts(10));
                params.put("crc", AppScanner.getCrc(context));
                // screenshotTime is read from a static field in GuardMonitor at build time.
                params.put("screenshot", Long.toString(GuardMonitor.screenshotTime));
                params.put("multiboxing", String.valueOf(MultiBoxDetector.detect(context)));
                if (config.isSocialApps()) {
                    collectAppCounts();
                }
                collectHits(config);
                String threads = ThreadScanner.scan(config);
                DebugLog.log("threads: " + threads);
                params.put("threads", threads);
                CheatingChecker.checkEvil();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
