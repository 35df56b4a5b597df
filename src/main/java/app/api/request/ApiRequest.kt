package app.api.request

import app.core.api.ApiDefinition
import app.lounge.network.NetworkRequest

/**
 * One call of a definition's service, named so that it can be handed to ApiClient.request.
 */
class ApiRequest<S, T>(val api: ApiDefinition<S>, val call: (S) -> NetworkRequest<T>)
