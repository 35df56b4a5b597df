/*
 * Each record builds a LinkedHashMap from the event name and key/value pairs, serialises it with
 * Gson, and appends it to an in-memory list. The first record made with a new app context starts
 * an asynchronous load of the kept events. merge then puts those kept events in front and saves,
 * and each later record saves the whole list. Both methods are synchronized on the singleton, so a
 * record and the load callback never change events at the same time.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.base.util.ContextUtil;
import com.wellevia.global.core.state.CacheManager;
import com.wellevia.global.core.utils.JsonFileStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records logins, events and request problems, one JSON line each, kept through CacheManager's
 * logged events. The records kept before go ahead of this process's: the first record asks for
 * them, and nothing is saved until they are in.
 */
public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private final List<String> events = new ArrayList<>();
    private final Gson gson = new Gson();
    // The app context whose kept records were asked for; merged once they are in.
    private Context keptFrom;
    /**
     * False while the load for keptFrom is still pending. Saving waits for it so that the kept
     * records are not overwritten by a list that lacks them.
     */
    private boolean merged;

    public static RecordManager getInstance() {
        return instance;
    }

    public void recordLoginSuccess(String type, String uid, String channel) {
        record("loginSuccess", "type", type, "uid", uid, "channel", channel);
    }

    public void recordLoginFail(String type, String channel, String error) {
        record("loginFail", "type", type, "channel", channel, "error", error);
    }

    public void recordEvent(String name, String uid) {
        record(name, "uid", uid);
    }

    public void recordErrorEvent(String name, String uid, String error) {
        record(name, "uid", uid, "error", error);
    }

    public void recordRequest(String url, String code, Map<String, String> params) {
        record("request", "url", url, "code", code, "params", params);
    }

    public void recordRequest(String url, String code, String error, Map<String, String> timings) {
        record("request", "url", url, "code", code, "error", error, "timings", timings);
    }

    public void recordStatusCode(String url, String code) {
        record("statusCode", "url", url, "code", code);
    }

    public void recordSlow(String url, Map<String, String> timings) {
        record("slow", "url", url, "timings", timings);
    }

    private synchronized void record(String event, Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("event", event);
        // Pairs run key, value, key, value, e.g. recordEvent("roleLogin", "u1") gives
        // {"event":"roleLogin","uid":"u1"}. A repeated key replaces the earlier value in its
        // original position.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        events.add(gson.toJson(map));
        Context context = ContextUtil.getContext();
        // A context that differs from keptFrom, including the first non-null one, restarts the
        // merge: merged goes false and a fresh load is requested. With a null context the record
        // stays only in memory.
        if (context != null && context != keptFrom) {
            keptFrom = context;
            merged = false;
            CacheManager.getInstance().loadLoggedEventsAsync(context, new JsonFileStore.LoadCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> kept) {
                    merge(context, kept);
                }

                @Override
                public void onFail(Throwable throwable) {
                    // A failed load merges an empty list, so saving still starts.
                    merge(context, new ArrayList<>());
                }
            });
        } else if (context != null && merged) {
            // A copy is saved, so records added later cannot change the list being stored.
            CacheManager.getInstance().saveLoggedEvents(context, new ArrayList<>(events));
        }
    }

    private synchronized void merge(Context context, List<String> kept) {
        // A callback for a context that has since been replaced is ignored, so only the latest
        // load is merged.
        if (context == keptFrom) {
            // Index 0 puts the kept records ahead of this process's, so the oldest records come
            // first.
            events.addAll(0, kept);
            merged = true;
            CacheManager.getInstance().saveLoggedEvents(context, new ArrayList<>(events));
        }
    }
}
