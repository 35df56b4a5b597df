/*
 * Drives the SDK's login, QR, legal-terms, token-error, user-centre and pay-choice screens through
 * real activities on Robolectric. Each test gets a fresh GlobalState and a local MockWebServer
 * that the API hosts point to. Rx runs on trampoline, so network calls started by clicks finish
 * before the click returns. Tests arrange state first with the login, callback and cache setters,
 * then open a screen, click views by id, and check texts, callbacks, server requests, started
 * intents and whether the activity finished.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.navercorp.nng.android.sdk.R;
import com.wellevia.global.base.util.EncodeUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.*;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.state.*;
import com.wellevia.global.core.utils.ApiUrls;

import device.camera.QrCamera;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A new server is created per test instance, and setUp points the user API hosts at its root
     * URL.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new ArrayList<>();
    private GlobalState state;

    @Before
    public void setUp() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        server.start();
        ApiUrls.setUserHosts(server.url("/").toString());
        // Releasing first and then calling getInstance gives each test a new state, so users and
        // callbacks set by earlier tests are cleared.
        GlobalState.getInstance().releaseInstance();
        state = GlobalState.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The token is always "t-" plus the uid, and the QR request body and the pay URL assertions
     * depend on that.
     */
    private void login(String uid, int type, String name) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setToken("t-" + uid);
        bean.setLoginType(type);
        bean.setUsername(name);
        state.setUserInfoFromLogin(bean);
    }

    /**
     * Key and value may both be null, which opens the fragment with a bundle that carries no
     * arguments of its own.
     */
    private static ActivityLogin open(Class<?> fragment, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return Robolectric.buildActivity(ActivityLogin.class,
                ActivityLogin.getIntent(RuntimeEnvironment.getApplication(), fragment, bundle)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The pay type and appId are read from application meta-data, so they must be set before the
     * screen opens. A null pay type shows the "Google Play" label and "onestore" shows "ONE
     * store". payInfo is filled only after the activity exists, because it must hold that
     * activity.
     */
    private ActivityLogin payScreen(String payType) {
        Bundle meta = new Bundle();
        meta.putString("global_pay_type", payType);
        meta.putInt("appId", 123);
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        ActivityLogin activity = open(FragmentPmtSelect.class, null, null);
        PayAssistPlatform.payInfo = new PayAssistPlatform.PayParams();
        PayAssistPlatform.payInfo.activity = activity;
        PayAssistPlatform.payInfo.productId = "p1";
        PayAssistPlatform.payInfo.roleId = "r1";
        return activity;
    }

    @Test
    public void payChoiceClosesWithoutUserAndLocalPayIsUnpaid() {
        // With no logged-in user, the pay choice screen finishes as soon as it is set up.
        assertTrue(payScreen(null).isFinishing());
        login("u1", 1, null);
        // The dynamic proxy records each callback as its method name followed by its arguments,
        // for example "onPayFail[-1, ...]".
        state.setPayCallback((IGlobalSdkAPICallback.IPayCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGlobalSdkAPICallback.IPayCallback.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a))));
        ActivityLogin activity = payScreen("onestore");
        assertEquals("ONE store", text(activity, R.id.global_lib_local_p_txt));
        CheckBox local = activity.findViewById(R.id.global_local_p_check);
        CheckBox web = activity.findViewById(R.id.global_web_p_check);
        // Checking one box clears the other, so the two pay options never stay checked together.
        web.performClick();
        assertFalse(local.isChecked());
        local.performClick();
        assertFalse(web.isChecked());
        activity.findViewById(R.id.global_lib_p_confirm).performClick();
        // Confirming local pay here reports failure code -1 naming product p1 and then closes the
        // screen.
        assertEquals(List.of("onPayFail[-1, purchase of p1 not paid]"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPayFillsTheTemplateWithCachedOrLocatedCountry() {
        login("u1", 1, null);
        // Each empty or placeholder parameter in this template is expected to be filled in by the
        // web pay flow.
        state.setRealNameInfo("https://pay.example/p?appid=0&uid=0&roleid=&productid&local=&headerData=&channelGroup=&token=");
        // The cached country "KR" becomes the channelGroup parameter and is also stored as the
        // bind account.
        CacheManager.getInstance().saveIpLocation(RuntimeEnvironment.getApplication(), Map.of("countryAbbr", "KR"));
        ActivityLogin activity = payScreen(null);
        assertEquals("Google Play", text(activity, R.id.global_lib_local_p_txt));
        activity.findViewById(R.id.global_web_p_check).performClick();
        activity.findViewById(R.id.global_lib_p_confirm).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // appid 123 comes from meta-data, uid and token from login, roleid and productid from
        // payInfo, and headerData is the encoded header JSON.
        assertEquals("https://pay.example/p?appid=123&uid=u1&roleid=r1&productid=p1&local=en&headerData="
                + EncodeUtil.encode(Header.getHeaderJson()) + "&channelGroup=KR&token=t-u1", page.getDataString());
        assertEquals("KR", state.getBindAccount());
    }

    @Test
    public void qrConfirmShowsUserAndLogsInOrSwitches() throws Exception {
        // Login type 0 shows the name as "Guest" plus the uid and hides the ID row.
        login("g1", 0, null);
        ActivityLogin activity = open(FragmentQrLoginConfirm.class, FragmentQrLoginConfirm.KEY_QR_RESULT, "qr1");
        assertEquals("Guest g1", text(activity, R.id.global_lib_login_name));
        assertEquals(View.GONE, activity.findViewById(R.id.global_lib_center_id).getVisibility());
        Spanned hint = (Spanned) ((TextView) activity.findViewById(R.id.global_lib_qr_login_hint_tx)).getText();
        assertEquals(1, hint.getSpans(0, hint.length(), ForegroundColorSpan.class).length);
        // Draining the main looper lets the posted avatar and logo images be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) activity.findViewById(R.id.global_lib_qr_login_avatar)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.global_lib_qr_login_logo)).getDrawable());
        // The first confirm gets the 500 and shows a toast while the screen stays open, and the
        // second confirm gets code 0 and closes it.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{}}"));
        activity.findViewById(R.id.global_lib_qr_login_confirm).performClick();
        assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.global_lib_qr_login_confirm).performClick();
        // takeRequest returns the earliest request, the failed one, whose form body already
        // carries the scanned code, uid and token.
        assertEquals("qr_code=qr1&uid=g1&token=t-g1", server.takeRequest().getBody().readUtf8());
        assertTrue(activity.isFinishing());

        login("u2", 2, "Kim");
        state.setAutoLogin(true);
        state.setLogoutCallback(new IGlobalSdkAPICallback.ILogoutCallback() {
            public void onLogoutSuccess(String token) {
                calls.add(token);
            }

            public void onLogoutFail(int code, String errorMsg) {
            }
        });
        // With no QR result in the bundle the screen still shows the current user, here a named
        // type 2 account with its ID.
        activity = open(FragmentQrLoginConfirm.class, null, null);
        assertEquals("Kim", text(activity, R.id.global_lib_login_name));
        assertEquals("ID: u2", text(activity, R.id.global_lib_center_id));
        // Switching account clears the user and auto-login and reports logout success with
        // "ui_switch" as the token.
        activity.findViewById(R.id.global_lib_switch_account).performClick();
        assertNull(state.getUserInfo());
        assertFalse(state.isAutoLogin());
        assertEquals(List.of("ui_switch"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryShowsErrorAndRescanReopensConfirmWhenCodeExists() {
        // Without an error argument, the default expired-code message is shown.
        assertEquals("This QR code does not exist or has expired.",
                text(open(FragmentQrRetryScan.class, null, null), R.id.global_qr_error_hint_text));
        login("u1", 1, null);
        ActivityLogin activity = open(FragmentQrRetryScan.class, FragmentQrRetryScan.KEY_QR_ERROR, "bad code");
        assertEquals("bad code", text(activity, R.id.global_qr_error_hint_text));
        assertEquals("Scan again", text(activity, R.id.global_qr_rescan_btn));
        // The next camera scan returns "qr9", and the server answers that the code exists.
        QrCamera.setNextScan("qr9");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"exist\":1}}"));
        activity.findViewById(R.id.global_qr_rescan_btn).performClick();
        // The retry screen finishes right away, but the confirm screen's intent is only started
        // once the main looper runs.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentQrLoginConfirm.class.getName(), next.getStringExtra(ActivityLogin.KEY_FRAGMENT));
        assertEquals("qr9", next.getBundleExtra(ActivityLogin.KEY_BUNDLE).getString(FragmentQrLoginConfirm.KEY_QR_RESULT));
    }

    @Test
    public void openedScreensShowWhatTheyAreHanded() {
        // Agreeing stores the privacy flag in preferences, marks legal terms as accepted, runs the
        // callback once, and closes the screen.
        state.setLegalTermsCallback(() -> calls.add("agreed"));
        ActivityLogin activity = open(FragmentLegalTerms.class, null, null);
        activity.findViewById(R.id.global_legal_terms_agree).performClick();
        assertTrue(activity.getSharedPreferences("global_sdk_preference", 0).getBoolean("preference_permission_accept_privacy", false));
        assertTrue(state.isLegalAccepted());
        assertEquals(List.of("agreed"), calls);
        assertTrue(activity.isFinishing());

        Bundle bundle = new Bundle();
        // The login type number is shown in the token error text.
        bundle.putInt("login_type", 3);
        activity = Robolectric.buildActivity(ActivityLogin.class,
                ActivityLogin.getIntent(activity, FragmentTokenErrorGame.class, bundle)).setup().get();
        assertTrue(text(activity, R.id.global_token_error_text).contains("type 3"));
        activity.findViewById(R.id.global_token_error_ok).performClick();
        assertTrue(activity.isFinishing());

        login("u5", 1, "Lee");
        // The same bundle still carries login_type 3. The guest code flag is true, and the share
        // code flag is absent, so it is shown as false.
        bundle.putBoolean("isExistGuestCode", true);
        activity = Robolectric.buildActivity(ActivityUserCenter.class,
                ActivityUserCenter.getIntent(activity, FragmentUserCenter.class, bundle)).setup().get();
        assertEquals("Lee u5", text(activity, R.id.global_lib_center_user));
        assertEquals("Guest code: true, share code: false", text(activity, R.id.global_lib_center_codes));
    }
}
