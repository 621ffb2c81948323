/*
 * Dialog button listener for the widgets preview: kind 0 sends the user to this app's system
 * settings page, and any other kind opens the app's Play Store listing; the clicked button index
 * is ignored.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.zalrotra.widgets.WidgetsPreviewFragment

class WidgetsPreviewClickListener(val fragment: WidgetsPreviewFragment, val kind: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                // Kind 0 dismisses the dialog itself and clears the fragment's isMiui flag before
                // leaving for settings.
                di.dismiss()
                fragment.isMiui = false
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.setData(
                    Uri.fromParts(
                        "package",
                        fragment.requireActivity().packageName,
                        null
                    )
                )
                fragment.startActivity(intent)
            }

            else -> {
                // Unlike kind 0, this branch does not dismiss the dialog.
                fragment.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + fragment.requireContext().packageName
                        )
                    )
                )
            }
        }
    }
}
