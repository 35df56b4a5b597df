/*
 * Response listener that runs the callback only for a FeedId response whose id is above zero.
 */
package app.lounge

import app.lounge.network.ResponseListener
import android.app.Activity
import com.navercorp.nng.android.sdk.api.entity.community.FeedId

private class FeedCallback(activity: Activity?, val callback: () -> Unit) :
    ResponseListener() {
    override fun onResponse(response: Any?) {
        val feedId = response as FeedId
        if (feedId.feedId > 0) {
            callback()
        }
    }
}
