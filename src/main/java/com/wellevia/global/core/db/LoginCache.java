/*
 * A singleton that writes each LoginBean as Gson JSON under its uid in the "global_login_cache"
 * preferences, and deletes entries by uid.
 */
package com.wellevia.global.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.wellevia.global.base.util.ContextUtil;
import com.wellevia.global.core.bean.LoginBean;

/** The accounts that logged in on this device, by uid, kept as JSON in a preference file. */
public class LoginCache {
    private static final LoginCache instance = new LoginCache();
    private final Gson gson = new Gson();

    public static LoginCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than held, so ContextUtil's context must be set before
        // the first save or remove.
        return ContextUtil.getContext().getSharedPreferences("global_login_cache", Context.MODE_PRIVATE);
    }

    public void save(LoginBean loginBean) {
        // Saving the same uid again overwrites its entry. apply writes to disk asynchronously.
        prefs().edit().putString(loginBean.getUid(), gson.toJson(loginBean)).apply();
    }

    public void remove(String uid) {
        prefs().edit().remove(uid).apply();
    }
}
