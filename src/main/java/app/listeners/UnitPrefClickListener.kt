/*
 * Handles a choice in a unit dialog during initial setup: kind 0 sets the pressure unit, and any
 * other kind sets the speed unit. The chosen key from unitPrefs is stored in the shared
 * selectedPref holder and pushed to the fragment's view model with its display text. The matching
 * binding label then shows units[which].
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalrotra.setup.initialsetup.InitialSetupFragment
import com.zalrotra.weather.base.WeatherUnitUtilities
import kotlin.jvm.internal.Ref

class UnitPrefClickListener(
    val selectedPref: Ref.ObjectRef<String>,
    val unitPrefs: Array<String>,
    val fragment: InitialSetupFragment,
    val activity: FragmentActivity,
    val units: Array<String>,
    val kind: Int
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val kind = this.kind
        var view: TextView? = null
        val fragment = this.fragment
        val activity = this.activity
        val units = this.units
        val unitPrefs = this.unitPrefs
        val selectedPref = this.selectedPref
        when (kind) {
            0 -> {
                // which indexes both unitPrefs and units, so the two arrays must line up item for
                // item, and an index past either one throws.
                selectedPref.element = unitPrefs[which]
                fragment.viewModel.pressureUnitKey.value = selectedPref.element
                fragment.viewModel.pressureUnitText.value =
                    WeatherUnitUtilities.getPressureUnitText(
                        activity,
                        selectedPref.element
                    )
                val binding = fragment.binding
                // When binding is null, selectedPref and the view model still change, but no label
                // text is set.
                if (binding != null) {
                    view = binding.txtPressureUnit
                }
                view?.setText(units[which])
            }
            else -> {
                selectedPref.element = unitPrefs[which]
                fragment.viewModel.speedUnitKey.value = selectedPref.element
                fragment.viewModel.speedUnitText.value = WeatherUnitUtilities.getSpeedUnitText(activity, selectedPref.element)
                val binding = fragment.binding
                if (binding != null) {
                    view = binding.txtSpeedUnit
                }
                view?.setText(units[which])
            }
        }
    }
}
