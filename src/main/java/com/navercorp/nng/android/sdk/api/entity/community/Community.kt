package com.navercorp.nng.android.sdk.api.entity.community

class Boards

class Feeds

class FeedId(val feedId: Long)

class FeedSimpleWriteParam

class FeedWriteResponse

class BoardAuthority

class GameIdParam(val gameId: String)

class SimpleLounge

class SimpleUser
