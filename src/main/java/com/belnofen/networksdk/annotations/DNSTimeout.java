/*
 * A type annotation kept at run time, so reflection can read how long a service interface's host
 * lookups may wait.
 */
package com.belnofen.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Time for the host lookup of a service's calls, in seconds; 0 for none.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DNSTimeout {
    int value();
}
