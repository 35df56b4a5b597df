/*
 * Links the host game's lifecycle and touch input to the guard. init2 saves the init config, sets
 * up logging, network, COS and the analytics platform, and then fetches the remote guard config
 * asynchronously. Until that answer arrives, mConfig is null, so onTouch ignores touches and
 * terminate takes the plain exit path. Sampled touch-downs collect in a list and are reported in
 * batches. onForeground and onBackground drive ForegroundTracker and the monitor that init2
 * creates, so neither may run before init2.
 */
package com.wellevia.onegameguard.impl;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import com.belnofen.networksdk.ApiServiceManager;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.Guard;
import com.wellevia.onegameguard.GuardMonitor;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.SDKTYPE;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.core.log.LogHelper;
import com.wellevia.onegameguard.upload.UploadGuard;
import com.wellevia.onegameguard.bean.ClickEvent;
import com.wellevia.onegameguard.bean.ClickEventConfig;
import com.wellevia.onegameguard.bean.ConfigResult;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.bean.ReportPayload;
import com.wellevia.onegameguard.service.ConfigService;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DelayedReporter;
import com.wellevia.onegameguard.utils.EventReporter;
import com.wellevia.onegameguard.utils.Prefs;
import com.wellevia.onegameguard.utils.ThreadWatcher;
import com.wellevia.onegameguard.utils.json.JsonUtil;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;
import com.wpsdkwpsdk.cos.api.CosManager;
import com.wpsdkwpsdk.cos.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GuardImpl implements Guard {

    private GuardConfig mConfig;
    private ClickEventConfig mClickEventConfig;
    /**
     * The buffer of sampled touch-downs is filled in onTouch and emptied in reportClicks, with no
     * synchronisation.
     */
    private final List<ClickEvent> mClickEvents = new ArrayList<>();
    /**
     * Drawn once per init2 in 0..100 inclusive. With clickProp 30, the values 0..30 sample, which
     * is 31 of 101 outcomes. A clickProp of 100 or more samples every session.
     */
    private int mReportClickRandom;
    private final Random random = new Random();

    private GuardMonitor monitor;
    private static void exitProcess(int pid) {
        System.exit(0);
        android.os.Process.killProcess(pid);
    }

    /**
     * Sends the whole buffer as one type "98" event holding a JSON array and its count, then
     * clears it. An empty buffer sends nothing, and the anyway flag only changes the debug line.
     */
    private void reportClicks(boolean anyway) {
        if (mClickEvents.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String json = JsonUtil.toJson(mClickEvents);
        params.put("clickevents", json);
        params.put("clicktimes", Integer.toString(mClickEvents.size()));
        params.put("type", "98");
        EventReporter.report(params);
        DebugLog.log("reportClickEvent clicktimes=" + mClickEvents.size() + " upToLimit=" + anyway
                + "clickevents=" + json);
        mClickEvents.clear();
    }

    @Override
    public void onForeground() {
        ForegroundTracker.getInstance().onStart();
        // monitor is assigned at the end of init2, so calling this earlier throws a
        // NullPointerException.
        monitor.resume();
    }

    @Override
    public void setApplication2(Application application) {
        DfgaPlatform.getInstance().setApplication(application);
    }

    @Override
    public void init2(Context context, final InitConfig config) {
        ContextUtil.init(context);

        LogHelper.init(context);

        // CosUploader and ReportBuilder read the init config back from Prefs rather than from this
        // object, so it is stored first.
        Prefs.saveInitConfig(context, config);

        final com.belnofen.networksdk.InitConfig.Builder netBuilder =
                new com.belnofen.networksdk.InitConfig.Builder().setDebugMode(false);
        ApiServiceManager.getInstance().init(context, netBuilder.build());

        // 初始化COS
        CosManager.getInstance().initAppConfig(context,
                new AppConfig(String.valueOf(config.getAppId()), config.getAppKey(), -1));

        // The same 15 is sent as tid in the config request below and used as the business folder
        // and event id in CosUploader, so these must stay equal.
        final DfgaConfig.Builder dfgaBuilder = new DfgaConfig.Builder()
                .setTaskId(15)
                .setAppId(config.getAppId())
                .setAccessType(config.getSdkType() == SDKTYPE.MAIN_LAND ? AccessType.MAIN_LAND : AccessType.OVERSEA)
                .setDebugMode(false);
        DfgaPlatform.getInstance().initAppInfo(context, dfgaBuilder.build());

        Map<String, String> params = new HashMap<>();
        params.put("aid", String.valueOf(config.getAppId()));
        params.put("tid", String.valueOf(15));
        params.put("osType", String.valueOf(2));
        // The call is asynchronous and onFailure is empty, so a failed request leaves mConfig null
        // for the rest of the session.
        ApiServiceManager.getInstance().obtainService(ConfigService.class)
                .getConfig(config.getDomain() + "/getconfig", params).enqueue(new Callback<ConfigResult>() {
                    @Override
                    public void onFailure(Call<ConfigResult> call, Throwable t) {}

                    @Override
                    public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                        ConfigResult result = response.body();
                        if (result != null && result.isSuccess() && result.getConfigInfo() != null) {
                            // aheConfig is a JSON string nested inside the config map; it is
                            // parsed into GuardConfig here.
                            String aheConfig = (String) result.getConfigInfo().get("aheConfig");
                            GuardImpl.this.mConfig = JsonUtil.fromJson(aheConfig, GuardConfig.class);
                            if (GuardImpl.this.mConfig != null) {
                                GuardImpl.this.mConfig.applyLocalDetectConfig();
                                GuardImpl.this.mClickEventConfig = GuardImpl.this.mConfig.getClickEventConfig();
                                // Stored so that ReportBuilder and CosUploader see the same config
                                // through Prefs.
                                Prefs.saveGuardConfig(ContextUtil.getContext(), GuardImpl.this.mConfig);
                                DebugLog.log("aheConfig=" + aheConfig);
                                if (GuardImpl.this.mConfig.isSelfDebug()) {
                                    CheatingChecker.enableSelfDebug();
                                }
                                if (GuardImpl.this.mConfig.isDetect()) {
                                    ThreadWatcher.getInstance().start();
                                }
                            }

                        }
                    }
                });
        monitor = GuardMonitor.create(context);
        mReportClickRandom = random.nextInt(101);
    }

    @Override
    public void onTouch(MotionEvent e) {
        if (e == null) {
            return;
        }
        // getAction is not masked, so a second finger's pointer-down is not equal to ACTION_DOWN
        // and is ignored.
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (mConfig == null || mConfig.isDetect() == false) {
            return;
        }
        if (mClickEventConfig == null) {
            DebugLog.log("mClickEventConfig == null");
            return;
        }
        DebugLog.log("mReportClickRandom=" + mReportClickRandom + " clickProp=" + mClickEventConfig.clickProp);
        // For example, a drawn value of 40 samples touches when clickProp is 50, but never for the
        // whole session when clickProp is 30.
        if (mReportClickRandom <= mClickEventConfig.clickProp) {
            int clickState = mClickEventConfig.getClickState();
            // State 1 flushes whatever is buffered without recording this touch. State 0 records
            // the touch. Any other state does nothing.
            if (clickState == 1) {
                reportClicks(false);
            } else if (clickState == 0) {
                mClickEvents.add(new ClickEvent((int) e.getRawX(), (int) e.getRawY(),
                        System.currentTimeMillis()));
                // The batch goes out exactly when the size reaches clickUpLimit. A limit of 0 or
                // less never matches, so the buffer then empties only through a state-1 flush.
                if (mClickEvents.size() == mClickEventConfig.clickUpLimit) {
                    reportClicks(true);
                }
            }
        }
    }

    @Override
    public void setUserInfo(UserInfoConfig config) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        Prefs.saveUserInfo(context, config);
        // Once user info is stored, an anti-cheating run is requested 2000 ms later if UploadGuard
        // allows it.
        if (UploadGuard.getInstance().canUpload(context)) {
            UploadGuard.getInstance().recordAntiCheatingTime(2000L);
        }
    }

    @Override
    public void reportFightExt(String data) {
        DebugLog.log("data=" + data);
        ReportPayload payload = JsonUtil.fromJson(data, ReportPayload.class);
        if (payload == null || payload.ext == null) {
            DebugLog.log("fight or ext is null");
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("type", "0");
        values.put("scheme", "0");
        values.put("counter", payload.ext.counter);
        values.put("name", payload.ext.name);
        // Every parsed payload sends this type-0 event. The same map is then reused, so the
        // delayed report carries these keys plus reason.
        EventReporter.report(values);

        // reason is sent, 5000 ms later under the key "fight.ext.reason", only when the payload's
        // roleId equals the stored role and counter is exactly "4".
        if (Prefs.getUserInfo(ContextUtil.getContext()).getRoleId().equals(payload.roleId)
                && "4".equals(payload.ext.counter) ) {
            values.put("reason", payload.ext.reason);
            DelayedReporter.report("fight.ext.reason", 5000L, values);
        } else {
            DebugLog.log("roleId is not the same or counter is not 4");
        }
    }

    @Override
    public void onBackground() {
        ForegroundTracker.getInstance().onStop();
        monitor.pause();
    }

    @Override
    public void terminate() {
        int pId = android.os.Process.myPid();
        // With no config, or with selfDebug off, the process exits directly; otherwise the exit
        // goes through CheatingChecker.debugExit.
        if (mConfig == null || mConfig.isSelfDebug() == false) {
            exitProcess(pId);
        } else {
            CheatingChecker.debugExit(pId);
        }
    }
}
