/*
 * Handles the notification-permission screen's buttons: both types restore the request layout.
 * Type 0 then launches the POST_NOTIFICATIONS request, and any other type reports a denial
 * straight to the activity's result callback without asking.
 */
package app.listeners

import android.Manifest
import android.view.View
import com.zalrotra.setup.notifications.RequestNotificationActivity
import com.zalrotra.transparentclockweather.R

class RequestNotificationClickListener(private val activity: RequestNotificationActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(type) {
            0 -> {
                activity.setContentView(R.layout.activity_request_notification)
                activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            else -> {
                activity.setContentView(R.layout.activity_request_notification)
                activity.permissionResultCallback.onActivityResult(false)
            }
        }
    }
}
