/*
 * An empty outer class whose only member is an empty interface.
 */
package com.wellevia.global.core.ui;

/** Holds the listener type of the phone login. */
public class FragmentPhone {

    public interface PhoneResultListener {
    }
}
