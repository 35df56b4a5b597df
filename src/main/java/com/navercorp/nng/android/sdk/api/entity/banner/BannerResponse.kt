/*
 * Open map from string keys to nullable values of any type.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

class BannerResponse : HashMap<String, Any?>()
