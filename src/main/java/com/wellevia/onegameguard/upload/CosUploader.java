/*
 * Runs the anti-cheating upload cycle. sendEvent posts a ReportType to a main-looper Handler after
 * a delay. dispatch then works on a new thread: if UploadGuard says the interval has passed, it
 * writes the built report into the xlog file, and fetchCosConfig requests signed temporary COS
 * credentials. On success the credentials go to Prefs, the log directory is zipped, and uploadFile
 * sends it. reportUploadSuccess then counts the upload, fires an analytics event and passes the
 * next delay to UploadGuard.recordAntiCheatingTime. A failed config request and a skipped cycle
 * also pass a next delay while canUpload holds.
 */
package com.wellevia.onegameguard.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belnofen.networksdk.ApiServiceManager;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.bean.CosConfigResult;
import com.wellevia.onegameguard.bean.CosInfo;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.service.ConfigService;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DeviceInfo;
import com.wellevia.onegameguard.utils.FileUtil;
import com.wellevia.onegameguard.utils.Prefs;
import com.wellevia.onegameguard.utils.Signer;
import com.wellevia.onegameguard.utils.Timing;
import com.wellevia.onegameguard.utils.device.ChannelInfo;
import com.wellevia.onegameguard.utils.device.EmulatorDetector;
import com.wellevia.onegameguard.utils.json.JsonUtil;
import com.wellevia.onegameguard.core.log.LogHelper;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;
import com.wpsdkwpsdk.cos.api.CosManager;
import com.wpsdkwpsdk.cos.api.CosTaskCallBack;
import com.wpsdkwpsdk.cos.api.request.UploadRequestParam;
import com.wpsdkwpsdk.cos.api.result.UploadResult;
import com.wpsdkwpsdk.cos.config.CosConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CosUploader {

    private static Set<ReportType> pendingTypes = new HashSet<>(5);

    /**
     * Each message's what is the type's ordinal and its obj is the type, so hasMessages in
     * sendEvent can find a pending message per type.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof ReportType) {
                dispatch((ReportType) msg.obj);
            }
        }
    };

    /**
     * stripBucketPrefix changes the CosInfo in place before its fields are copied into the upload
     * config.
     */
    private static CosConfig toCosConfig(CosInfo cosInfo) {
        stripBucketPrefix(cosInfo);
        CosConfig cosConfig = new CosConfig();
        cosConfig.setBucket(cosInfo.getBucket());
        cosConfig.setRegion(cosInfo.getRegion());
        cosConfig.setExpiredTime(cosInfo.getExpiredTime());
        cosConfig.setCurrentTime(cosInfo.getCurrentTime());
        cosConfig.setUploadHost(cosInfo.getUploadHost());
        cosConfig.setTmpSecretId(cosInfo.getTmpSecretId());
        cosConfig.setTmpSecretKey(cosInfo.getTmpSecretKey());
        cosConfig.setSessionToken(cosInfo.getSessionToken());
        cosConfig.setCdnHost(cosInfo.getCdnHost());
        return cosConfig;
    }

    /**
     * fetch config from server and upload to Tencent COS
     */
    public static void fetchCosConfig() {
        final Context context = ContextUtil.getContext();
        final long t = System.currentTimeMillis();
        // The app id and domain come from the InitConfig that GuardImpl.init2 saved in Prefs.
        InitConfig initConfig = Prefs.getInitConfig(context);
        Map<String, String> params = new HashMap<>();
        params.put("oaid", String.valueOf(initConfig.getAppId()));
        params.put("ndid", DeviceInfo.getNdid(context));
        params.put("osType", String.valueOf(2));
        params.put("t", String.valueOf(t));
        // The signature covers only the four entries above; sign is added after it is computed, so
        // it is not part of its own input.
        params.put("sign", signParams(params));

        ApiServiceManager.getInstance().obtainService(ConfigService.class)
                .getCosConfig(initConfig.getDomain() + "/newapi/ahe/getCosConfig", params)
                .enqueue(new Callback<CosConfigResult>() {
                    @Override
                    public void onFailure(Call<CosConfigResult> call, Throwable t) {
                        DebugLog.log("getCosConfig failed: " + t);
                        // Nothing is uploaded, but the next run is still scheduled.
                        if (UploadGuard.getInstance().canUpload(context)) {
                            // The interval is multiplied by 60 * 1000, so a value of 30 becomes
                            // 1,800,000 ms.
                            UploadGuard.getInstance().recordAntiCheatingTime(Timing.nextInterval(Timing.intervals) * 60 * 1000);
                        }
                    }

                    @Override
                    public void onResponse(Call<CosConfigResult> call, Response<CosConfigResult> response) {
                        CosConfigResult result = response.body();
                        // Any other outcome is routed to onFailure, so retry scheduling happens in
                        // one place; an HTTP 500, for example, is logged as "answer 500".
                        if (result != null && result.isSuccess()) {
                            Prefs.saveCosInfo(context, result.getCosInfo());
                            // Zipping and uploading run on their own thread. The archive sits next
                            // to the log directory as <logDir>.zip.
                            new Thread(new Runnable() {
                                public void run() {
                                    String logDir = LogHelper.getLogDir();
                                    String tmpPackageFile = logDir + ".zip";
                                    FileUtil.ensureExists(new File(tmpPackageFile));
                                    FileUtil.zip(logDir, tmpPackageFile);
                                    CosUploader.uploadFile(tmpPackageFile);
                                }
                            }).start();
                        } else {
                            onFailure(call, new IllegalStateException("answer " + response.code()));
                        }
                    }
                });
    }

    /**
     * Being synchronized, together with the hasMessages check, drops a second request for a type
     * that is still pending, and the first delay is kept. A 2000 ms request followed by a 60000 ms
     * one still fires at 2000 ms.
     */
    public static synchronized void sendEvent(ReportType type, long delayMs) {
        if (handler.hasMessages(type.ordinal())) {
            return;
        }
        DebugLog.log("sendEvent() action:" + type + ", delay:" + delayMs);
        pendingTypes.add(type);
        Message msg = handler.obtainMessage(type.ordinal());
        msg.obj = type;
        handler.sendMessageDelayed(msg, delayMs);
    }

    public static void uploadFile(final String file) {
        final Context context = ContextUtil.getContext();
        String userId = Prefs.getUserInfo(context).getUserId();
        CosConfig config = toCosConfig(Prefs.getCosInfo(context));
        String appId = String.valueOf(Prefs.getInitConfig(context).getAppId());
        String cosPath = String.format("/%s/2/**", appId);
        UploadRequestParam uploadRequestParam =
                new UploadRequestParam.Builder(userId, cosPath)
                        .setBusinessFolder(String.valueOf(15))
                        .build();

        CosManager.getInstance().uploadOuterConfigFile(context,
                uploadRequestParam,
                file,
                config,
                new CosTaskCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUploadResult((UploadResult) o);
                    }

                    public void handleUploadResult(UploadResult uploadResult) {
                        String url = uploadResult.accessUrl;
                        DebugLog.log("文件上传成功，地址为：" + url);

                        // The upload is marked in Prefs before the success report and the next
                        // schedule are triggered.
                        Prefs.markUploaded(context);
                        reportUploadSuccess(url);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        DebugLog.log("文件上传失败code:" + errorCode + " msg:" + errorMsg);
                        // On x86, error 7003 is treated as a success with a message in place of
                        // the URL, so the cycle still counts and reschedules. Any other failure
                        // only logs and schedules nothing here.
                        if (DeviceInfo.isX86() && errorCode == 7003) {
                            reportUploadSuccess("x86 or x86_64 arch was not supported!");
                        }
                    }

                    @Override
                    public void onProgress(long curr, long total) {
                        DebugLog.log("upload byte" + curr + ":" + total);
                    }
                });
    }

    /**
     * Adds device details only when a bad-behaviour time is recorded and more than
     * pkgsSleepTimeMillis has passed since then. The time is then reset to 0, so this happens once
     * per recorded event. getprop is always added in that branch, but pkgs only with
     * pkgsProbability percent chance: nextInt(100) gives 0..99, so a setting of 30 passes 30 times
     * in 100.
     */
    private static void addCheatInfo(Map<String, String> params) {
        Context context = ContextUtil.getContext();
        long time = Prefs.getValue(context, "bad_behavior_find_time", 0L);
        GuardConfig config = Prefs.getGuardConfig(ContextUtil.getContext());

        String message = "Do not add device to cheatInfo";
        if (time != 0 && (System.currentTimeMillis() - time > config.getPkgsSleepTimeMillis())) {
            DebugLog.log("Add device info to cheatInfo time=" + time);
            Random random = new Random();

            List<String> pkgsWhiteList = config.getPkgsWhiteList();
            List<String> propsBlackList = config.getPropsBlackList();

            if (random.nextInt(100) < config.getPkgsProbability()) {
                DebugLog.log("Add pkgs to cheatInfo time=" + time);
                params.put("pkgs", DeviceInfo.getPackages(pkgsWhiteList));
            } else {
                DebugLog.log("Do not add pkgs to cheatInfo");
            }

            params.put("getprop", DeviceInfo.getProps(propsBlackList));

            Prefs.putValue(ContextUtil.getContext(), "bad_behavior_find_time", 0L);
            message = "Set bad_behavior_find_time to 0" + " actual is "
                    + Prefs.getValue(ContextUtil.getContext(), "bad_behavior_find_time", -1L);
        }
        DebugLog.log(message);
    }

    /**
     * Keeps non-empty keys, sorts them, and joins them as raw key=value pairs separated by &. The
     * constant suffix is then appended and the result is signed. For example, oaid=7 and t=5 give
     * "oaid=7&t=5" before the suffix, and a null value is written as "null".
     */
    private static String signParams(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        StringBuilder paramsStr = new StringBuilder();
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(key))
                keys.add(key);
        }
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            //不用URLEncoder.encode
            paramsStr.append(String.format("%s=%s", key, params.get(key)));
            if (i != keys.size() - 1)
                paramsStr.append("&");
        }
        paramsStr.append("YOUR_SIGN_KEY");
        return Signer.sign(paramsStr.toString());
    }

    /**
     * Only ANTI_CHEATING does anything; LIBS and ALL fall through to the default. The work runs on
     * a new thread so report building stays off the main looper.
     */
    private static void dispatch(ReportType type) {
        switch (type) {
            case ANTI_CHEATING:
                new Thread() {
                    @Override
                    public void run() {
                        if (UploadGuard.getInstance().isUploadIntervalElapsed(ContextUtil.getContext())) {
                            // The report is written and flushed into the log before fetchCosConfig
                            // zips that directory, so it ends up in the archive. On x86
                            // LogHelper.log writes nothing, so the archive lacks it.
                            collectAndUpload();
                            fetchCosConfig();
                        } else {
                            reportUploadSuccess("skip to upload to tencent cos sdk!");
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    private static void stripBucketPrefix(CosInfo cosInfo) {
        String bucketPrefix = "https://" + cosInfo.getBucket() + ".";
        if (cosInfo.getUploadHost() != null && cosInfo.getUploadHost().contains(bucketPrefix)) {
            cosInfo.setUploadHost(cosInfo.getUploadHost().replaceFirst(bucketPrefix, ""));
        }
        if (cosInfo.getCdnHost() != null && cosInfo.getCdnHost().contains(bucketPrefix)) {
            cosInfo.setCdnHost(cosInfo.getCdnHost().replaceFirst(bucketPrefix, ""));
        }
    }

    private static void collectAndUpload() {
        Map<String, String> reportMap = ReportBuilder.getInstance().build();
        addCheatInfo(reportMap);

        LogHelper.log(JsonUtil.toJson(reportMap));
    }

    private static void reportUploadSuccess(final String url) {
        // Dfga
        new Thread() {
            @Override
            public void run() {
                Context context = ContextUtil.getContext();
                UploadGuard.getInstance().incrementUploadedTimes(context);
                EmulatorDetector.record(context, ChannelInfo.collect(context));

                // report dfga event
                Map<String, String> dfgaParams = new HashMap<>(ReportBuilder.getInstance().build());
                dfgaParams.put("fileurl", url);
                DfgaPlatform.getInstance().uploadEvent(context, 15, "kWMAHEUploadAHESDKFileSuccess", dfgaParams);

                if (UploadGuard.getInstance().canUpload(ContextUtil.getContext())) {
                    // Scheduled only while canUpload holds, so the cycle stops once UploadGuard
                    // refuses.
                    long delay = Timing.nextInterval(Timing.intervals) * 60 * 1000;
                    UploadGuard.getInstance().recordAntiCheatingTime(delay);
                }
            }
        }.start();
    }
}
