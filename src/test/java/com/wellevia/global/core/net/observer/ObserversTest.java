/*
 * Robolectric tests for the login, config and UI observers. Each test feeds a StandardBaseResult,
 * or an error, to an observer through a one-item Observable. It then checks GlobalState, the login
 * cache in shared preferences, the logged events file, the activities started and the callbacks
 * recorded by dynamic-proxy spies. GlobalState is a singleton, so setUp releases it and installs
 * fresh spy callbacks before every test. calls and last hold what those spies saw.
 */
package com.wellevia.global.core.net.observer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback.*;
import com.wellevia.global.core.bean.*;
import com.wellevia.global.core.net.ConfigObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.*;
import com.wellevia.global.login.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ObserversTest {
    /**
     * Each spy invocation appends the method name followed by its arguments in Arrays.toString
     * form, for example onLoginFail[8, bad, ].
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the arguments of the latest spy call that had any, and stays null until such a call.
     */
    private Object[] last;
    private ActivityLogin activity;
    private GlobalState state;

    @SuppressWarnings("unchecked")
    private <T> T spy(Class<T> type) {
        // The ternary only turns the boolean from add into a null return value. A call with no
        // arguments adds just the method name and leaves last unchanged.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (p, m, a) -> calls.add(m.getName() + (a == null ? "" : Arrays.toString(last = a))) ? null : null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void feed(Observer observer, int code, String msg, String type, Object result) {
        Observable.just(new StandardBaseResult<>(code, msg, type, result)).subscribe(observer);
    }

    private static void ok(Observer<?> observer, Object result) {
        // Code 0 with no message or type is the success answer the observers expect.
        feed(observer, 0, null, null, result);
    }

    /**
     * The token is always "t-" plus the uid, so expected callbacks read, for example,
     * onLoginSuccess[u1, t-u1, ].
     */
    private static LoginBean bean(String uid, int type, int deleted) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setToken("t-" + uid);
        bean.setLoginType(type);
        bean.setClientDeleted(deleted);
        return bean;
    }

    private boolean cached(String uid) {
        // The login cache stores entries keyed by uid, so contains shows whether that account is
        // still cached.
        return activity.getSharedPreferences("global_login_cache", 0).contains(uid);
    }

    private List<?> events() throws IOException {
        // Parses the events file as a JSON list. The tests compare whole entries against JSON
        // text.
        return new Gson().fromJson(new FileReader(new File(activity.getCacheDir(), "WelleVia_LoggedEvents")), List.class);
    }

    private Bundle started(Class<?> activityClass, Class<?> fragment) {
        // Takes the next started activity, which removes it from the queue, so a later call sees
        // only newer starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getName(), intent.getStringExtra(ActivityLogin.KEY_FRAGMENT));
        return intent.getBundleExtra(ActivityLogin.KEY_BUNDLE);
    }

    @Before
    public void setUp() {
        // Records wait for the kept ones, which load on the io thread and answer on the main thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(ActivityLogin.class, ActivityLogin.getIntent(
                RuntimeEnvironment.getApplication(), FragmentTokenErrorGame.class, null)).setup().get();
        // Releasing the singleton and then fetching it gives each test a fresh GlobalState.
        GlobalState.getInstance().releaseInstance();
        state = GlobalState.getInstance();
        state.setLoginCallback(spy(ILoginCallback.class));
        state.setLogoutCallback(spy(ILogoutCallback.class));
        state.setLegalTermsCallback(spy(FragmentLegalTerms.LegalTermsCallback.class));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void loginAnswersLogInAndDeletedAccountsDoNot() throws IOException {
        ok(new LoginObserver(activity), bean("u1", 1, 0));
        assertEquals("t-u1", state.getGameToken());
        assertTrue(cached("u1"));
        // clientDeleted 1 clears the user and the cache and reports onLoginFail with code -2 and
        // the message account deleted.
        ok(new GameThirdLoginObserver(activity, 1), bean("u1", 1, 1));
        assertNull(state.getUserInfo());
        assertFalse(cached("u1"));
        // A new guest login reports both onNewGuestSuccess and onLoginSuccess.
        ok(new NewGuestObserver(activity, spy(INewGuestLoginCallback.class), null), bean("n1", 0, 0));
        assertEquals("n1", state.getUserInfo().getUid());
        // A failure with code 8 reports onLoginFail. It also logs a loginFail event whose type is
        // this observer's 2 and whose error is "8:bad".
        feed(new GameThirdLoginObserver(activity, 2), 8, "bad", null, null);
        assertEquals(List.of("onLoginSuccess[u1, t-u1, ]", "onLoginFail[-2, account deleted, ]",
                "onNewGuestSuccess[n1, t-n1]", "onLoginSuccess[n1, t-n1, ]", "onLoginFail[8, bad, ]"), calls);
        assertTrue(events().contains("{\"event\":\"loginFail\",\"type\":\"2\",\"channel\":\"user\",\"error\":\"8:bad\"}"));
    }

    @Test
    public void gameObserverCodesAndTokenErrors() {
        TokenLoginCallback callback = spy(TokenLoginCallback.class);
        GuestLoginObserver guest = new GuestLoginObserver(activity, callback);
        // Code -1 and a thrown IOException both reach onFail as -1 with the message network error.
        feed(guest, -1, "x", null, null);
        feed(guest, 7, "bad", null, null);
        Observable.<StandardBaseResult<Object>>error(new IOException()).subscribe(guest);
        ok(guest, bean("g1", 0, 0));
        GameTokenLoginObserver token = new GameTokenLoginObserver(activity, 3, callback);
        // Code 20001 on login type 3 opens the token error screen carrying login_type 3 and
        // records no callback. On type 18 the same code is reported through onLoginFail instead.
        feed(token, 20001, "expired", null, null);
        assertEquals(3, started(ActivityLogin.class, FragmentTokenErrorGame.class).getInt("login_type"));
        feed(token, 5, "bad", null, null);
        feed(new GameTokenLoginObserver(activity, 18, callback), 20001, "expired", null, null);
        assertEquals(List.of("onFail[-1, network error]", "onFail[7, bad]", "onFail[-1, network error]",
                "onLoginSuccess[g1, t-g1, ]", "onFail[5, bad]", "onLoginFail[20001, expired, ]"), calls);
    }

    @Test
    public void logoutAndDeleteClearLoginAndCache() {
        ok(new LoginObserver(activity), bean("u2", 1, 0));
        // Logout clears the user and the cache and passes the old token to onLogoutSuccess.
        ok(new LogoutObserver(activity), null);
        assertNull(state.getUserInfo());
        assertFalse(cached("u2"));
        ok(new LoginObserver(activity), bean("u3", 1, 0));
        // Deleting the account clears the cache, enables registering again and reports
        // onLogoutSuccess with delete_user.
        ok(new DelAccountObserver(activity, null), null);
        assertFalse(cached("u3"));
        assertTrue(state.isRegisterEnabled());
        assertEquals(List.of("onLoginSuccess[u2, t-u2, ]", "onLogoutSuccess[t-u2]",
                "onLoginSuccess[u3, t-u3, ]", "onLogoutSuccess[delete_user]"), calls);
    }

    @Test
    public void thirdBindAndCheck() {
        ok(new GameThirdBindObserver(activity, spy(IThirdBindCallback.class)), bean("b1", 2, 0));
        assertEquals("b1", state.getUserInfo().getUid());
        LoginBean found = bean("c1", 2, 0);
        // exist 1 makes the check report onCheckSuccess with the uid and login type. A bean
        // without it reports onCheckIsNull.
        found.setExist(1);
        GameThirdCheckObserver check = new GameThirdCheckObserver(activity, spy(ICheckThirdUserCallback.class));
        ok(check, found);
        ok(check, bean("c2", 2, 0));
        assertEquals(List.of("onBindSuccess[b1, t-b1]", "onCheckSuccess[c1, 2, null, null]", "onCheckIsNull"), calls);
    }

    @Test
    public void privacyStateOpensTermsUnlessAccepted() {
        PrivacyStateBean privacy = new PrivacyStateBean();
        PrivacyStateObserver observer = new PrivacyStateObserver(activity);
        // The first answer is stored and opens the legal terms screen.
        ok(observer, privacy);
        assertSame(privacy, state.getPrivacyState());
        started(ActivityPrivacyPolicy.class, FragmentLegalTerms.class);
        // Once acceptance is saved, a later answer opens nothing and turns cross-game on. Three
        // answers yield only two onAgreed calls.
        PreferenceUtil.put(activity, "preference_permission_accept_privacy", true);
        ok(observer, privacy);
        assertTrue(state.isCrossGame());
        feed(observer, 3, "x", null, null);
        assertEquals(List.of("onAgreed", "onAgreed"), calls);
    }

    @Test
    public void configAnswersCombineAndUiObserverLogsRoleLogin() throws IOException {
        // Gson's lenient reader accepts these unquoted keys.
        GetConfigBean config = new Gson().fromJson("{timestamp:5,kgRoleLoginLog:1,roleLoginLogInterval:9,appsFlyerConfig:{}}",
                GetConfigBean.class);
        LoginInfo info = new LoginInfo();
        ConfigObserver observer = new ConfigObserver(activity, spy(ConfigObserver.ConfigCallback.class));
        ok(observer, config);
        // After the config answer alone the callback has not run, so last is still null.
        assertNull(last);
        ok(observer, info);
        // The login info answer completes the pair, and the callback receives an AllConfigBean
        // holding it.
        assertSame(info, ((AllConfigBean) last[0]).getLoginInfo());
        ok(new UIObserver(activity, spy(UIObserver.UICallback.class)), config);
        assertEquals(config, last[0]);
        // calls.get(1) is the UI callback's entry, because the config callback's entry sits at
        // index 0.
        assertTrue(calls.get(1).startsWith("onSuccess2"));
        // The server timestamp 5 is far below the device clock, so the stored difference comes out
        // negative.
        assertTrue(activity.getSharedPreferences("global_sdk_preference", 0).getLong("preference_param_time_d_value", 0) < 0);
        // kgRoleLoginLog 1 makes the UI observer log a roleLogin event.
        assertTrue(events().contains("{\"event\":\"roleLogin\"}"));
    }

    @Test
    public void userCenterOpensOnceBothAnswersOrErrorsAreIn() {
        EnterUserCenterObserver observer = new EnterUserCenterObserver(activity, spy(IOpenUserCenterCallback.class));
        ok(observer, new GuestCodeExist(1));
        // A single answer opens nothing, because the user center waits for both answers.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ok(observer, new ShareCodeExit(0));
        Bundle flags = started(ActivityUserCenter.class, FragmentUserCenter.class);
        assertTrue(flags.getBoolean("isExistGuestCode"));
        // The default true makes this fail if the flag is absent, so a share-code answer of 0 must
        // store false.
        assertFalse(flags.getBoolean("isExitShareCode", true));
        // Two errors also count as both answers in, and the user center still opens.
        Observable.mergeDelayError(Observable.error(new IOException()), Observable.error(new IOException()))
                .subscribe(new EnterUserCenterObserver(activity, spy(IOpenUserCenterCallback.class)));
        started(ActivityUserCenter.class, FragmentUserCenter.class);
        assertEquals(List.of("onOpenSuccess", "onOpenSuccess"), calls);
    }

    @Test
    public void kgSwitchTurnsDebugLogOnForPushLog() {
        for (int kg : new int[]{1, 0}) {
            ok(new KgObserver(activity), new KgBean(kg));
            ok(new RegisterGlobalPushObserver(activity), null);
        }
        // Only the pass after KgBean(1) logs the push success line, so the switch turns debug
        // logging on and 0 turns it off.
        assertEquals(1, ShadowLog.getLogsForTag("GlobalSDK").stream()
                .filter(log -> log.msg.equals("--RegisterGlobalPushObserver--success")).count());
    }

    @Test
    public void serverMessagesToastAlertOrMinusOne() {
        com.wellevia.global.core.net.observer.base.UIObserver<Object> observer =
                new com.wellevia.global.core.net.observer.base.UIObserver<Object>(activity) {
                    protected String setTag() {
                        return null;
                    }

                    protected void onSuccess(Object result) {
                    }

                    protected void onError(int code, String errorMsg) {
                        calls.add(code + ":" + errorMsg);
                    }
                };
        // TOAST shows the message as a toast and still calls onError at once.
        feed(observer, 4, "hi", "TOAST", null);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // ALERT shows a dialog, and onError runs only after its OK button is clicked.
        feed(observer, 5, "careful", "ALERT", null);
        assertEquals(List.of("4:hi"), calls);
        Button ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no type, onError gets -1 and a null message instead of the server's values.
        feed(observer, 6, "x", null, null);
        assertEquals(List.of("4:hi", "5:careful", "-1:null"), calls);
    }

    @Test
    public void globalStateRules() {
        LoginBean phone = bean("p1", 7, 0);
        phone.setPhoneNumber("123");
        // Login type 7 keeps the phone number. After the same bean is stored as type 2, the number
        // is dropped.
        state.setUserInfoFromLogin(phone);
        assertEquals("123", state.toLoginBean(state.getUserInfo()).getPhoneNumber());
        phone.setLoginType(2);
        state.setUserInfoFromLogin(phone);
        assertNull(state.toLoginBean(state.getUserInfo()).getPhoneNumber());
        state.setGuestBindPromptDays(2);
        state.setGuestBindPromptDays(0);
        // 2 days is 2 × 86400 = 172800 seconds. The later 0 is ignored, so the 2 days stay.
        assertEquals(172800, state.getGuestBindPromptSeconds());
        state.releaseInstance();
        // A released instance starts again at 259200 seconds, which is 3 days.
        assertEquals(259200, GlobalState.getInstance().getGuestBindPromptSeconds());
    }
}
