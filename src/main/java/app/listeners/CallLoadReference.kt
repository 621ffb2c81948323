/*
 * Lets an image load be cancelled by cancelling its OkHttp call.
 */
package app.listeners

import com.yandex.div.core.images.LoadReference
import okhttp3.Call

class CallLoadReference(private val call: Call) : LoadReference {

    override fun cancel() {
        call.cancel()
    }
}
