/*
 * With NONE 0, GUEST 1 and NNG 2, a type appended after NNG would also pass that ordinal check.
 */
package app.lounge.auth.login

/**
 * How the user is signed in. LoungeDialog sends the join request only for types from ordinal 2
 * on, so NNG stays after the two types that have no lounge membership.
 */
enum class LoginType {
    NONE,
    GUEST,
    NNG
}
