/*
 * Interface with no methods, so any class can implement it as is.
 */
package com.navercorp.nng.android.sdk.upload;

public interface NNGStepwiseTaskService {
}
