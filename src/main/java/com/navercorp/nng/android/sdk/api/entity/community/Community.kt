/*
 * Community payloads: most are open maps from string keys to untyped values, while FeedId and
 * GameIdParam each hold one read-only value.
 */
package com.navercorp.nng.android.sdk.api.entity.community

class Boards : HashMap<String, Any?>()

class Feeds : HashMap<String, Any?>()

class FeedId(val feedId: Long)

class FeedSimpleWriteParam : HashMap<String, Any?>()

class FeedWriteResponse : HashMap<String, Any?>()

class BoardAuthority : HashMap<String, Any?>()

class GameIdParam(val gameId: String)

class SimpleLounge : HashMap<String, Any?>()

class SimpleUser : HashMap<String, Any?>()
