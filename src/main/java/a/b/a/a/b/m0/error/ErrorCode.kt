/*
 * Each name maps to the integer errorCode the server sends in its JSON error body; LoungeJoinTask
 * checks against NOT_LOUNGE_MEMBER's 1001.
 */
package a.b.a.a.b.m0.error

/**
 * The lounge server's error codes whose messages are meant for the user; handleError toasts
 * only these.
 */
enum class ErrorCode(val code: Int) {
    NOT_LOUNGE_MEMBER(1001),
    ALREADY_LOUNGE_MEMBER(1002),
    RESTRICTED_MEMBER(1003)
}
