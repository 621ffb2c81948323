/*
 * Hosts the notification-permission prompt: on Android 13 and later it shows a screen whose two
 * buttons hand control to click listeners, while older versions go straight to the permission
 * callback with a denied result. Both result launchers are registered in onCreate, and their
 * callbacks receive the permission and settings-screen outcomes.
 */
package com.zalrotra.setup.notifications

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.listeners.NotificationPermissionResultCallback
import app.listeners.RequestNotificationClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class RequestNotificationActivity : Hilt_RequestNotificationActivity() {

    /**
     * One callback class serves both launchers, told apart by the integer passed alongside the
     * activity.
     */
    val settingsResultCallback = NotificationPermissionResultCallback<ActivityResult>(this, 0)
    val permissionResultCallback = NotificationPermissionResultCallback<Boolean>(this, 1)

    lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var rcHelper: RcHelper
    @Inject lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt fills the @Inject fields during this call, so they are usable only after it.
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawableResource(R.drawable.activity_background)

        // Launchers must be registered before the activity reaches STARTED, so this happens in
        // onCreate ahead of any click.
        notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(), permissionResultCallback
        )

        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), settingsResultCallback
        )

        // Below API 33 the POST_NOTIFICATIONS runtime permission does not exist, so no prompt
        // screen is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            setContentView(R.layout.activity_notification_permission)

            findViewById<View>(R.id.button_enable_notifications)
                .setOnClickListener(RequestNotificationClickListener(this, 0))
            findViewById<View>(R.id.button_skip)
                .setOnClickListener(RequestNotificationClickListener(this, 1))

        } else {

            // skip it
            permissionResultCallback.onActivityResult(false)

        }

    }

    companion object {
        const val requestCode = 0
    }
}
