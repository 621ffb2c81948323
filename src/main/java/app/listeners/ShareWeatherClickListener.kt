/*
 * Click handler for the share-weather fragment, where the int code chooses the action. Code 0
 * opens the picker for any image type, 1 requests camera permission, and any other code closes the
 * host activity.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.view.View
import com.zalrotra.share.weather.ShareWeatherFragment

class ShareWeatherClickListener(
    @JvmField val type: ShareWeatherFragment,
    @JvmField val data: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (data) {
            0 -> {
                type.pickImageLauncher.launch("image/*")

            }
            1 -> {
                type.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)

            }
            else -> {
                // A fragment that is no longer attached has no activity, so the click is ignored.
                val context: Activity? = type.getActivity()
                if (context != null) {
                    context.finish()
                }

            }
        }
    }
}
