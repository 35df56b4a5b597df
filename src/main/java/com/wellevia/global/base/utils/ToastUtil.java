/*
 * Short toasts that use ContextUtil's stored context, which must be set before show runs.
 */
package com.wellevia.global.base.utils;

import android.widget.Toast;

import com.wellevia.global.base.util.ContextUtil;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(ContextUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
