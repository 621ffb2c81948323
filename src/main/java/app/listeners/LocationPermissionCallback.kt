/*
 * Handles two activity-result callbacks during location setup: in mode 0 the result of a started
 * screen, and in other modes a map of permission names to grant flags. Both paths steer
 * AutoDetectLocationActivity between detecting the device location and opening manual location
 * entry. They do so by posting Event values to its view model's detectRequests and calling its
 * methods.
 */
package app.listeners

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.Event
import com.zalrotra.setup.location.AutoDetectLocationActivity
import com.zalrotra.weather.R

class LocationPermissionCallback<O>(
    private val activity: AutoDetectLocationActivity, private val mode: Int
) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        when (mode) {
            0 -> {
                val initScreenResult = result as ActivityResult

                // A cancelled result closes this activity and the activities below it in the task
                // through finishAffinity.
                if (initScreenResult.resultCode == Activity.RESULT_CANCELED) {
                    activity.finishAffinity()
                } else {
                    activity.viewModel.detectRequests.value = Event(false)

                    val locations = Locations.getInstance(activity)
                    // The add-location screen opens only when no saved location exists.
                    if (!locations.isNotEmpty(activity)) {
                        activity.openAddLocation()
                    }
                }
            }
            else -> {
                // One granted permission is enough: for {fine=false, coarse=true} the loop skips
                // the first entry and takes the granted path on the second.
                val perms = result as Map<String, Boolean>

                perms.entries.forEach { entry ->
                    when (entry.value) {
                        false -> {}
                        true -> {
                            activity.gaHelper.logEvent(
                                "permissions",
                                "action",
                                "permission_location_yes"
                            )
                            activity.myLocation.setUseMyLocation("wfa setup", true)
                            activity.viewModel.detectRequests.value = Event(true)
                            Utilities.log(activity, "[wfas] requesting location")
                            activity.setContentView(activity.initScreenBinding.root)
                            activity.initScreenBinding.tvLoading.setText(R.string.initial_setup_getting_location)
                            // Returning here skips the remaining entries and the denial path
                            // below, so that path runs only when no entry is true, including for
                            // an empty map.
                            return
                        }
                    }
                }
                // All requests are denied.
                activity.gaHelper.logEvent(
                    "permissions",
                    "action",
                    "permission_location_no"
                )
                activity.myLocation.setUseMyLocation("wfa setup", false)
                activity.openAddLocation()
            }
        }
    }
}
