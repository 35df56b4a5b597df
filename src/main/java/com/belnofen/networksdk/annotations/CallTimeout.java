/*
 * A type annotation kept at run time, so reflection can read a service interface's whole-call time
 * limit.
 */
package com.belnofen.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Time for a whole call of a service, in seconds; 0 for none.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallTimeout {
    int value();
}
