/*
 * A type annotation kept at run time; the classes listed must be creatable by reflection, because
 * ApiConfigInfo builds its interceptors that way.
 */
package com.belnofen.networksdk.annotations;

import com.wellevia.okhttp3.Interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interceptors that run on this service's calls only; each needs a no-argument constructor.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Interceptors {
    Class<? extends Interceptor>[] value();
}
