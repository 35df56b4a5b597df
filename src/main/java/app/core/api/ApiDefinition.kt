/*
 * ApiClientHolder builds a service from these three parts: the scheme and the platform's current
 * host form the base URL, and the class is the interface Retrofit implements.
 */
package app.core.api

import app.core.ServerProtocol
import app.lounge.network.ApiPlatform

/**
 * One REST service: its Retrofit interface, the platform whose host serves it and the protocol.
 */
interface ApiDefinition<S> {
    fun getServerPlatform(): ApiPlatform
    fun getServiceClass(): Class<S>
    fun getServerProtocol(): ServerProtocol
}
