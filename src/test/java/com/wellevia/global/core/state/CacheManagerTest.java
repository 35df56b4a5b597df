/*
 * Exercises the SDK cache on Robolectric's application context. Cache files are named after the
 * channel key, and the combined config load fails until both the init config and the third config
 * are saved. Announces are cached per index, and recorded events are read back after new
 * RecordManager instances write them. Rx schedulers are swapped for trampoline, so every "Async"
 * load delivers on the calling thread in call order, which is why the assertions read the shared
 * list by position.
 */
package com.wellevia.global.core.state;

import static org.junit.Assert.*;

import android.content.Context;

import com.wellevia.global.base.config.channel.ChannelManager;
import com.wellevia.global.base.util.ContextUtil;
import com.wellevia.global.core.bean.*;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.JsonFileStore.LoadCallback;
import com.wellevia.global.login.LoginInfo;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cachesArePerChannelKeyConfigsLoadOnlyTogetherAndRecordsOutliveARestart() {
        // Without trampoline the async loads would finish after the assertions run, and the list
        // order would not be fixed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        CacheManager cache = CacheManager.getInstance();
        List<Object> got = new ArrayList<>();
        // Successes add the loaded object and failures add the error message to one list, so
        // indexes 0 to 4 match the five loads in the order they were called.
        LoadCallback callback = new LoadCallback<Object>() {
            public void onSuccess(Object data) {
                got.add(data);
            }

            public void onFail(Throwable throwable) {
                got.add(throwable.getMessage());
            }
        };
        ChannelManager.getInstance().setKey("abc");
        cache.saveInitConfig(context, new GetConfigBean());
        assertTrue(new File(context.getCacheDir(), "SDKInitCache_2.62.0-abc").exists());
        // The third config is not saved yet, so this load fails and fills index 0.
        cache.loadAllConfigAsync(context, callback);
        cache.saveThirdConfig(context, new LoginInfo());
        cache.loadAllConfigAsync(context, callback);
        AnnounceList announce = new AnnounceList();
        announce.put("title", "hi");
        cache.saveAnnounce(context, 1, announce);
        // Index 0 was never saved, so this load fails and fills index 2; only index 1 holds the
        // saved announce.
        cache.loadAnnounceAsync(context, 0, callback);
        cache.loadAnnounceAsync(context, 1, callback);
        assertEquals("thirdConfig cache file is no exits!", got.get(0));
        assertTrue(got.get(1) instanceof AllConfigBean);
        assertTrue(((String) got.get(2)).endsWith("AnnounceCache_after"));
        assertEquals("hi", ((AnnounceList) got.get(3)).get("title"));
        // The init config was saved under key "abc", so with the key cleared it is no longer
        // found.
        ChannelManager.getInstance().setKey(null);
        assertNull(cache.loadInitConfig(context));

        // The recorder needs this context before the first recordEvent.
        ContextUtil.init(context);
        new RecordManager().recordEvent("before", "u1");
        new RecordManager().recordEvent("after", "u1");
        cache.loadLoggedEventsAsync(context, callback);
        assertEquals(List.of("{\"event\":\"before\",\"uid\":\"u1\"}", "{\"event\":\"after\",\"uid\":\"u1\"}"), got.get(4));
        // The plugin handlers are global and would otherwise leak into other test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
