/*
 * Entry points through which the game drives the guard: setup with the application and init
 * config, touch and fight data, player info, foreground and background switches, and termination.
 */
package com.wellevia.onegameguard;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

/**
 * The guard as the game calls it.
 */
public interface Guard {
    void setApplication2(Application application);

    void init2(Context context, InitConfig config);

    void onTouch(MotionEvent e);

    void setUserInfo(UserInfoConfig config);

    void reportFightExt(String data);

    void onForeground();

    void onBackground();

    void terminate();
}
