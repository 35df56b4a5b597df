package com.wellevia.onegameguard.utils;

/**
 * Marks a class that Gson fills by field name, so a shrinker must keep its names.
 */
public interface IProguard {
}
