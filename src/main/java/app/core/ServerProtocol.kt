/*
 * ApiClientHolder takes the base URL's scheme from this; HTTPS is the only entry, so every
 * definition is reached over https.
 */
package app.core

/**
 * The scheme that an API definition's host is reached with.
 */
enum class ServerProtocol(val scheme: String) {
    HTTPS("https")
}
