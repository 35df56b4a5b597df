/*
 * Each entry is a single shared instance, so host starts empty and one assignment is seen by every
 * caller; ApiClientHolder reads it whenever it builds a service.
 */
package app.lounge.network

/**
 * The servers that the lounge calls. Each host ("name[:port]") is a setting, given at
 * LoungeSdk.init.
 */
enum class ApiPlatform {
    NNG_API,
    NNG_WEB,
    NNG_ANALYTICS_API,
    JACKPOT;

    var host: String = ""
}
