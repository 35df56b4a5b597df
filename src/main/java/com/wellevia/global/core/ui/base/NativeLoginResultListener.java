package com.wellevia.global.core.ui.base;

/** Listener of the native login screens' result. */
public interface NativeLoginResultListener {
}
