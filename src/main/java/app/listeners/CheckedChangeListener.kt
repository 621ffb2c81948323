/*
 * Copies a switch's checked state into the initial setup view model: mode 0 sets
 * forecastNotification, mode 1 sets weatherAlerts, and other modes ignore the change.
 */
package app.listeners

import android.widget.CompoundButton
import com.zalrotra.setup.initialsetup.InitialSetupFragment

class CheckedChangeListener(
    private val owner: Any,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        when (mode) {
            0 -> {
                // For these modes the owner must be an InitialSetupFragment, or the cast throws
                // ClassCastException.
                val context = owner as InitialSetupFragment
                context.viewModel.forecastNotification.value = checked
            }
            1 -> {
                val context = owner as InitialSetupFragment
                context.viewModel.weatherAlerts.value = checked
            }
            else -> Unit // SDK branch moved to CheckedChangeListenerSdkBranches.kt (sdkCaseElse).
        }
    }
}
