/*
 * Handles a dialog button click by running one of four actions, picked by the caseId fixed at
 * construction; target is cast to the type that case needs. Case 0 opens this app's system details
 * screen from a ShareWeatherFragment, case 1 asks for background location through a preferences
 * fragment's launcher, case 2 asks for calendar read permission on an activity, and case 3 cancels
 * and closes the autocomplete activity. The button index i is never read, so every button of the
 * dialog does the same thing.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.zalrotra.share.weather.ShareWeatherFragment
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentWeatherAndLocation
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity

class DialogClickListener5(
    val target: Any?,
    val caseId: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (caseId) {
            0 -> {
                run {
                    (target as ShareWeatherFragment).run {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts(
                            "package",
                            requireContext().packageName, null
                        )
                        val packageManager: PackageManager? =
                            this.activity?.packageManager

                        var componentName: ComponentName? = null
                        if (packageManager != null) {
                            // resolveActivity returns null when no installed activity handles the
                            // intent, and then startActivity is skipped rather than called with
                            // nothing to open.
                            componentName = intent.resolveActivity(packageManager)
                        }

                        if (componentName != null) {
                            startActivity(intent)
                        }
                    }
                    // Runs whether or not the settings screen was started.
                    di.dismiss()
                }
            }

            1 -> {
                run {
                    // The dialog is dismissed before the permission request is launched.
                    di.dismiss()
                    (target as PreferencesFragmentWeatherAndLocation).run {
                        backgroundLocationPermissionLauncher!!.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        )
                    }
                }
            }

            2 -> {
                run {
                    // The result comes back to the activity's onRequestPermissionsResult tagged
                    // with request code 1001.
                    ActivityCompat.requestPermissions(
                        target as FragmentActivity,
                        arrayOf(Manifest.permission.READ_CALENDAR),
                        1001
                    )
                }
            }

            3 -> {
                run {
                    (target as AddLocationAutocompleteActivity).run {
                        // Passes the activity's own intent back with the cancel result, then
                        // finish returns control to the caller.
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }
                }
            }

            else -> Unit // SDK branch moved to DialogClickListener5SdkBranches.kt (sdkCaseElse).
        }
    }

}
