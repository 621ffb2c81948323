/*
 * Cancels a load through one of two routines picked by kind: kind 0 casts target to a
 * Ref.ObjectRef for pz.f, any other kind casts it to ff0.c for xu.b.
 */
package app.listeners

import com.yandex.div.core.images.LoadReference
import com.yandex.mobile.ads.impl.ff0
import com.yandex.mobile.ads.impl.pz
import com.yandex.mobile.ads.impl.xu
import kotlin.jvm.internal.Ref

class CancelableLoadReference(
    private val target: Any,
    private val kind: Int
) : LoadReference {
    override fun cancel() {
        when (kind) {
            0 -> pz.f(target as Ref.ObjectRef<*>)
            else -> xu.b(target as ff0.c)
        }
    }
}
