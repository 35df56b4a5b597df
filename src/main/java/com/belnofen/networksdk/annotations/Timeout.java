/*
 * A type annotation kept at run time; in TimeoutConfig, entries past the third are ignored and
 * missing entries read as 0.
 */
package com.belnofen.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Connect, read and write timeouts of a service, in seconds; 0 keeps the client's own.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {
    int[] value();
}
