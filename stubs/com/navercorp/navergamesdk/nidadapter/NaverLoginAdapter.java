package com.navercorp.navergamesdk.nidadapter;

import android.content.Context;

/**
 * Stand-in for the sign-in service's login adapter (outside code, not rebuilt). No sign-in
 * screen runs here: the user counts as signed in while accessToken holds a token, which the
 * code that signs the user in (a test, in this project) sets.
 */
public final class NaverLoginAdapter {
    public static String accessToken;

    public interface LoginCallback {
        void onResult(boolean loggedIn);
    }

    public static boolean isLogin(Context context) {
        return accessToken != null;
    }

    /** Reports whether the user is signed in once the login has run. */
    public static void runWithLogin(Context context, LoginCallback callback) {
        callback.onResult(isLogin(context));
    }

    /** Runs the login process again (nothing to refresh here), then the follow-up. */
    public static void reexecuteLoginProcess(Runnable then) {
        then.run();
    }
}
