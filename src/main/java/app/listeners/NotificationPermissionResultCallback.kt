/*
 * Reacts to results on the notification request screen. Kind 0 ignores the result and goes
 * straight to the forecast screen. Any other kind takes a Boolean permission answer and logs it.
 * It then uses a remote config flag and the premium status to choose between the premium screen
 * and the forecast screen. Each path that opens the forecast screen also finishes this activity.
 */
package app.listeners

import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import com.zalrotra.setup.notifications.RequestNotificationActivity
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import timber.log.Timber

class NotificationPermissionResultCallback<O>(
    val activity: RequestNotificationActivity,
    val kind: Int,
) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        when (kind) {
            0 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        WeatherForecastActivity::class.java,
                    ),
                )
                activity.finish()
            }
            else -> {
                // The cast expects a launcher whose result is a Boolean; a result of any other
                // type throws here.
                val isGranted = result as Boolean
                if (isGranted) {
                    activity.gaHelper.logEvent("permissions", "action", "permission_notifications_yes")
                } else {
                    activity.gaHelper.logEvent(
                        "permissions",
                        "action",
                        "permission_notifications_no",
                    )
                }

                // Check if we should show dpp
                val showDpp =
                    activity.rcHelper
                        .config
                        .getBoolean("try_premium_feature_on_setup")
                // The premium screen is launched only when the flag is on and the user has no
                // premium. Both other cases fall through to the forecast screen.
                if (showDpp) {
                    // do not show the premium screen if the user has premium
                    if (!activity.appConfig.isPremium()) {
                        // The extras mark the launch as coming from initial setup with result code
                        // 201. This is the only path that does not finish the activity.
                        val i = Intent(activity, PremiumActivity::class.java)
                        i.putExtra("source_action", "initial_setup")
                        Timber.d("[wfa] [aoa] setting dpp to true")
                        i.putExtra("result_code", 201)
                        activity.activityLauncher.launch(i)
                    } else {
                        activity.startActivity(
                            Intent(activity, WeatherForecastActivity::class.java),
                        )
                        activity.finish()
                    }
                } else {
                    activity.startActivity(
                        Intent(activity, WeatherForecastActivity::class.java),
                    )
                    activity.finish()
                }
            }
        }
    }
}
