/*
 * Robolectric tests for NetRequests and the host switching behind it. RxJava's io and main-thread
 * schedulers are replaced with trampoline, so a request and its observer callbacks finish before
 * the call returns and assertions can follow directly. Hosts are set through ApiUrls, answers come
 * from a MockWebServer, and a UIObserver writes either an exist line or a code-and-message line
 * into got.
 */
package com.wellevia.global.core.net;

import static org.junit.Assert.*;

import android.app.Activity;

import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.net.monitor.BaseUrlInterceptor;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.utils.ApiUrls;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.*;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.*;

import okhttp3.*;
import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds one entry per observer callback, in arrival order.
     */
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    private UIObserver<GuestCodeExist> observer;

    @Before
    public void setUp() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.start();
        observer = new UIObserver<GuestCodeExist>(activity) {
            protected String setTag() {
                return "test";
            }

            protected void onSuccess(GuestCodeExist result) {
                // getExist comes from the result object, so a body with exist 1 records "exist 1".
                got.add("exist " + result.getExist());
            }

            protected void onError(int code, String errorMsg) {
                // Errors are recorded as the code, a space, then the message.
                got.add(code + " " + errorMsg);
            }
        };
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        // Resetting the plugins returns real schedulers to any later test in the same process.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void userRequestGoesToUserHost() throws Exception {
        ApiUrls.setUserHosts(server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"exist\":1}}"));
        NetRequests.checkQrExist(activity, "qr1", observer);
        RecordedRequest request = server.takeRequest();
        assertEquals("/user/qrcode/exist", request.getPath());
        // The server must see no tag_group header on this request.
        assertNull(request.getHeader("tag_group"));
        assertEquals(List.of("exist 1"), got);
    }

    @Test
    public void onlyConnectionFailuresSwitchTheGroupsHost() throws Exception {
        // Starting and then shutting down a server leaves a URL whose port is closed, so
        // connecting to it fails.
        MockWebServer dead = new MockWebServer();
        dead.start();
        dead.shutdown();
        String live = server.url("/").toString();
        // The dead host is listed first and the live one second, so the first attempt must fail to
        // connect.
        ApiUrls.setUserHosts(dead.url("/").toString(), live);
        // Only one answer, a 500, is queued for the live server.
        server.enqueue(new MockResponse().setResponseCode(500));
        NetRequests.checkQrExist(activity, "qr", observer);
        // The connect failure moved the user host to the live one. The 500 that follows does not
        // move it again, so only connection failures switch the host.
        assertEquals(live, ApiUrls.getUserBaseUrl());
        NetRequests.checkQrExist(activity, "qr", observer);
        assertEquals(live, ApiUrls.getUserBaseUrl());
        // Across both calls, exactly one request reached the live server.
        assertEquals(1, server.getRequestCount());
        // The events file must record both a statusCode entry and a Failed to connect message.
        String events = new String(Files.readAllBytes(new File(activity.getCacheDir(), "WelleVia_LoggedEvents").toPath()));
        assertTrue(events.contains("statusCode") && events.contains("Failed to connect"));

        ApiUrls.setActivityHosts("http://a1.example", "http://a2.example");
        List<String> urls = new ArrayList<>();
        // BaseUrlInterceptor runs first. The second interceptor records the rewritten URL and then
        // always throws ConnectException, so every call fails after the rewrite.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            throw new ConnectException();
        }).build();
        // The gcode call is rewritten to a fixed host of its own, whatever the request URL. The
        // two activity calls go first to a1 and then to a2, because the first ConnectException
        // moves that group on to its next host.
        for (String group : new String[]{"gcode", "activity", "activity"}) {
            try {
                client.newCall(new Request.Builder().url(live + "x").header("tag_group", group).build()).execute();
            } catch (ConnectException expected) {
            }
        }
        assertEquals(List.of("https://gmapi.sdk.example/x", "http://a1.example/x", "http://a2.example/x"), urls);
    }
}
