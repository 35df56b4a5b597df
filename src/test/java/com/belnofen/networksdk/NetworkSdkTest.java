/*
 * Robolectric tests for the network service manager. Each test starts two local mock servers on
 * fixed ports and initialises the process-wide ApiServiceManager with debug mode off. It then
 * obtains service interfaces whose annotations choose a base URL, interceptors and timeouts. Every
 * request is checked on the server side through RecordedRequest, so a test shows both what the
 * client sent and which server received it. The manager is a singleton and a later init replaces
 * the earlier config, which is why setUp runs init again before each test. The cache test builds
 * separate OneNetImpl instances, one per cache setting, and leaves the singleton alone.
 */
package com.belnofen.networksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belnofen.networksdk.annotations.BaseUrl;
import com.belnofen.networksdk.annotations.CallTimeout;
import com.belnofen.networksdk.annotations.Interceptors;
import com.belnofen.networksdk.annotations.Timeout;
import com.belnofen.networksdk.impl.OneNetImpl;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Response;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.GET;
import com.wellevia.retrofit2.http.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkSdkTest {
    // @BaseUrl takes a constant, so the test servers listen on fixed local ports.
    private static final int PORT_A = 18731;
    /**
     * ServiceB and ServiceC share this port, so every slow answer in the timeout test is queued on
     * serverB.
     */
    private static final int PORT_B = 18732;

    /**
     * Rebuilds each outgoing request with the header X-Biz: a and passes it down the chain. The
     * first test uses that header to show that only ServiceA's requests run through this
     * interceptor.
     */
    public static class TagInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().header("X-Biz", "a").build());
        }
    }

    /**
     * The base URL ends in a slash, so the relative path users/1 resolves to /api/users/1 on
     * serverA.
     */
    @BaseUrl("http://localhost:" + PORT_A + "/api/")
    @Interceptors(TagInterceptor.class)
    public interface ServiceA {
        @GET("users/1")
        Call<ResponseBody> user();
    }

    /**
     * The timeout test expects this service to give up, in under three seconds, on an answer whose
     * headers are three seconds late.
     */
    @BaseUrl("http://localhost:" + PORT_B + "/")
    @Timeout({0, 1, 0})
    public interface ServiceB {
        @GET("slow")
        Call<ResponseBody> slow();
    }

    /**
     * The timeout test expects this whole-call limit to cut off both late headers and a body
     * throttled to one byte per second.
     */
    @BaseUrl("http://localhost:" + PORT_B + "/")
    @CallTimeout(1)
    public interface ServiceC {
        @GET("slow")
        Call<ResponseBody> slow();
    }

    public interface NoBaseUrlService {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for every test, so each test gets fresh servers, and the
     * start and shutdown calls pair up per test.
     */
    private final MockWebServer serverA = new MockWebServer();
    private final MockWebServer serverB = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        // Both servers must be listening before any call, because the base URLs name these ports
        // as constants. A port already held elsewhere makes setUp throw.
        serverA.start(PORT_A);
        serverB.start(PORT_B);
        // Re-running init on the shared singleton before every test puts debug mode back to off,
        // even after the debug test turned it on.
        ApiServiceManager.getInstance().init(context, new InitConfig.Builder().setDebugMode(false).build());
    }

    @After
    public void tearDown() throws IOException {
        // Shutting down frees the fixed ports so the next test can start on them again.
        serverA.shutdown();
        serverB.shutdown();
    }

    @Test
    public void servicesReachTheirOwnBaseUrlWithTheirOwnInterceptors() throws Exception {
        // Each server gets exactly one queued answer, and the body text shows which server
        // answered.
        serverA.enqueue(new MockResponse().setBody("a"));
        serverB.enqueue(new MockResponse().setBody("b"));
        ServiceA a = ApiServiceManager.getInstance().obtainService(ServiceA.class);
        ServiceB b = ApiServiceManager.getInstance().obtainService(ServiceB.class);

        assertEquals("a", a.user().execute().body().string());
        assertEquals("b", b.slow().execute().body().string());

        RecordedRequest requestA = serverA.takeRequest();
        // The path shows that the base URL's /api/ prefix was joined to the method's relative
        // path.
        assertEquals("/api/users/1", requestA.getPath());
        assertEquals("a", requestA.getHeader("X-Biz"));
        RecordedRequest requestB = serverB.takeRequest();
        assertEquals("/slow", requestB.getPath());
        // serverB saw no X-Biz header, so ServiceA's interceptor does not reach ServiceB's
        // requests.
        assertNull(requestB.getHeader("X-Biz"));
    }

    @Test
    public void serviceWithoutBaseUrlKeepsTheFullUrl() throws Exception {
        serverA.enqueue(new MockResponse().setBody("config"));
        NoBaseUrlService service = ApiServiceManager.getInstance().obtainService(NoBaseUrlService.class);
        // serverA.url builds an absolute URL with the server's real host and port, and the call
        // reaches it with no base URL involved.
        assertEquals("config", service.get(serverA.url("/getconfig").toString()).execute().body().string());
        assertEquals("/getconfig", serverA.takeRequest().getPath());
    }

    @Test
    public void readAndCallTimeoutsApplyPerService() throws Exception {
        ServiceB b = ApiServiceManager.getInstance().obtainService(ServiceB.class);
        ServiceC c = ApiServiceManager.getInstance().obtainService(ServiceC.class);
        // The headers are held back three seconds. The same MockResponse is queued twice, once for
        // each service's call.
        MockResponse late = new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS);
        assertTimesOut(b.slow(), late);
        assertTimesOut(c.slow(), late);
        // The call timeout also bounds a body that trickles in after the headers.
        assertTimesOut(c.slow(), new MockResponse().setBody("trickle").throttleBody(1, 1, TimeUnit.SECONDS));
    }

    /**
     * Queues the answer on serverB and runs the call synchronously. The call must throw an
     * IOException, and it must do so in less than three whole seconds. A call that succeeds fails
     * the test.
     */
    private void assertTimesOut(Call<ResponseBody> call, MockResponse answer) {
        serverB.enqueue(answer);
        long start = System.nanoTime();
        try {
            call.execute();
            fail("a slow answer must time out");
        } catch (IOException expected) {
            // toSeconds truncates, so an elapsed time of 2.9 s counts as 2 and passes, while 3.0 s
            // counts as 3 and fails.
            assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start) < 3);
        }
    }

    @Test
    public void debugModeLogsBodiesAndASecondInitSwitchesItOff() throws Exception {
        // Re-initialising with debug on makes response bodies appear under the OneNet log tag.
        ApiServiceManager.getInstance().init(context, new InitConfig.Builder().setDebugMode(true).build());
        serverA.enqueue(new MockResponse().setBody("logged-body"));
        ServiceA a = ApiServiceManager.getInstance().obtainService(ServiceA.class);
        a.user().execute().body().string();
        assertTrue(logsContain("logged-body"));

        // The same service object `a`, obtained before this init, is reused. So the test shows
        // that a later init turns logging off for services obtained earlier.
        ApiServiceManager.getInstance().init(context, new InitConfig.Builder().setDebugMode(false).build());
        serverA.enqueue(new MockResponse().setBody("quiet-body"));
        a.user().execute().body().string();
        assertTrue(!logsContain("quiet-body"));
    }

    @Test
    public void cacheOnlyWhenTheConfigAsks() throws Exception {
        // The cache passes need a directory, and Robolectric must supply an external cache dir for
        // them to mean anything.
        assertNotNull(context.getExternalCacheDir());
        // Each pass builds its own OneNetImpl with only the cache flag set, so the two settings
        // never share a client.
        for (boolean enableCache : new boolean[]{true, false}) {
            OneNetImpl net = new OneNetImpl();
            net.init(context, new InitConfig.Builder().setEnableCache(enableCache).build());
            ServiceA a = net.obtainService(ServiceA.class);
            // serverA keeps counting across both passes, so requests are counted from the start of
            // this pass.
            int before = serverA.getRequestCount();
            // max-age=60 lets a cache serve the repeat call. With the cache on, only v1 is queued
            // and the second call must come from the cache. With it off, v2 is queued as well and
            // the second call must fetch it.
            serverA.enqueue(new MockResponse().setBody("v1").setHeader("Cache-Control", "max-age=60"));
            if (!enableCache) {
                serverA.enqueue(new MockResponse().setBody("v2"));
            }
            a.user().execute().body().string();
            assertEquals(enableCache ? "v1" : "v2", a.user().execute().body().string());
            // With the cache on, exactly 1 request reaches the server. With it off, 2 do.
            assertEquals(enableCache ? 1 : 2, serverA.getRequestCount() - before);
        }
    }

    /**
     * Scans Robolectric's captured log entries for the OneNet tag and returns true at the first
     * message containing text.
     */
    private static boolean logsContain(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneNet")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
