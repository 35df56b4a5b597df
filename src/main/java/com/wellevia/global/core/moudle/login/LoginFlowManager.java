/*
 * Turns off GlobalState's auto-login flag whenever an account switch is reported; this class never
 * turns it back on.
 */
package com.wellevia.global.core.moudle.login;

import com.wellevia.global.core.state.GlobalState;

/** Keeps the login flow in step with what the user does on the SDK's screens. */
public class LoginFlowManager {

    /** After an account switch the next login is the user's choice, not the previous account's. */
    public static void notifyAccountSwitched() {
        GlobalState.getInstance().setAutoLogin(false);
    }
}
