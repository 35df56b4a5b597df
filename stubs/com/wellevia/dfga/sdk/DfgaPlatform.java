// Stand-in for the analytics uploader (outside code, no registry serves it): keeps the app info,
// logs each event and keeps it in memory (getEvents) in place of sending it to the analytics
// server.
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    private final List<Event> events = new ArrayList<>();
    private Application application;
    private DfgaConfig config;

    public static class Event {
        public final int taskId;
        public final String name;
        public final Map<String, String> params;

        Event(int taskId, String name, Map<String, String> params) {
            this.taskId = taskId;
            this.name = name;
            this.params = params;
        }
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void initAppInfo(Context context, DfgaConfig config) {
        this.config = config;
    }

    public synchronized void uploadEvent(Context context, int taskId, String name, Map<String, String> params) {
        Log.i("Dfga", "event " + taskId + " " + name + " " + params);
        events.add(new Event(taskId, name, new HashMap<>(params)));
    }

    public void uploadEventWithoutTaskId(Context context, String name, Map params) {
        uploadEvent(context, config == null ? 0 : config.taskId, name, params);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
