/*
 * LoungeSdk.init stores the application context here. loginTypeResolver returns a fresh resolver
 * on every call, and LoungeJoinTask uses it to get the NNG token.
 */
package app.core.context;

import android.content.Context;

import app.lounge.auth.login.LoginTypeResolver;

/**
 * Holds the application context that the lounge was set up with; null until then.
 */
public final class ApplicationContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static LoginTypeResolver loginTypeResolver() {
        return new LoginTypeResolver();
    }
}
