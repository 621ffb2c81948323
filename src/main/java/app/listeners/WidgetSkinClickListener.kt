/*
 * Dialog button listener that downloads the given widget skin through the fragment; every kind and
 * every button index lead to the same downloadWidgetSkin call.
 */
package app.listeners

import android.content.DialogInterface

import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.widgets.WidgetsPreviewFragment

class WidgetSkinClickListener(
    val fragment: WidgetsPreviewFragment,
    val skin: WidgetSkin,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                fragment.downloadWidgetSkin(skin)
            }

            else -> {
                fragment.downloadWidgetSkin(skin)
            }
        }
    }
}
