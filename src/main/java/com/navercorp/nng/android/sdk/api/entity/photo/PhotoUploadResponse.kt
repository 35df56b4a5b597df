/*
 * Open map from string keys to nullable values of any type.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

class PhotoUploadResponse : HashMap<String, Any?>()
