/*
 * Request and response types kept as open string-keyed maps, beside a single-URL holder.
 */
package com.navercorp.nng.android.core.api.entity

class JackpotBody : HashMap<String, Any?>()

class JackpotResponse : HashMap<String, Any?>()

/**
 * A web page of the NNG_WEB platform: the full URL for a web view to load.
 */
class WebViewCall(val url: String)
