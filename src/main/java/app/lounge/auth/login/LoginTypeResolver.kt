/*
 * The adapter's accessToken is read on each resolve call, so a token set later is picked up; every
 * other type gives a session whose token is null.
 */
package app.lounge.auth.login

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter

/**
 * Gives the signed-in session of a login type; only NNG sign-in carries a token.
 */
class LoginTypeResolver {
    class Session(val token: String?)

    fun resolve(type: LoginType) = Session(if (type == LoginType.NNG) NaverLoginAdapter.accessToken else null)
}
