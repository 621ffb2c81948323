/*
 * Shows a first-run settings screen, fills an InitialSetupViewModel from stored preferences, and
 * binds its toggles, switches and unit texts in both directions. onViewCreated first reads
 * AppSettings and Prefs into the view model. It then copies those values into the views and wires
 * listeners that write each user change back into the view model. Tapping a unit text opens a
 * single-choice dialog listing the unit enum's names, with a shared Ref holding the pick for
 * UnitPrefClickListener. The continue button only finishes the host activity.
 */
package com.zalrotra.setup.initialsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.listeners.UnitPrefClickListener
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.databinding.InitialSetupFragmentBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * Hilt injects prefs and appSettings when the fragment attaches, so both lateinit fields are set
 * by the time onViewCreated reads them.
 */
@AndroidEntryPoint(Fragment::class)
class InitialSetupFragment : Hilt_InitialSetupFragment() {

    @Inject
    lateinit var prefs: Prefs
    @Inject
    lateinit var appSettings: AppSettings
    /**
     * Nullable, and every access goes through ?., so a call made while there is no binding does
     * nothing.
     */
    var binding: InitialSetupFragmentBinding? = null
    /**
     * Scoped to this fragment, so its LiveData values survive a configuration change that
     * recreates the view.
     */
    val viewModel by viewModels<InitialSetupViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with no parent and not attached; the fragment manager adds the returned root to
        // the container itself.
        binding = InitialSetupFragmentBinding.inflate(layoutInflater, null, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before touching the view model or the injected settings when there is no host
        // activity or it is closing.
        if (activity == null) {
            return
        }
        if (requireActivity().isFinishing) {
            return
        }

        // The first toggle is active exactly when the app is not set to metric.
        val firstToggleValue = !appSettings.isMetric
        viewModel.firstToggle.value = firstToggleValue
        binding?.firstToggle?.setIsActive(firstToggleValue)

        viewModel.secondToggle.value = appSettings.secondToggleEnabled
        binding?.secondToggle?.setIsActive(appSettings.secondToggleEnabled)

        activity?.let {
            // The activity serves as the context that turns each stored unit key into its display
            // text.
            viewModel.speedUnitKey.value = ApplicationUtilities.getSpeedUnit(prefs)
            viewModel.speedUnitText.value =
                WeatherUnitUtilities.getSpeedUnitText(it, viewModel.speedUnitKey.value ?: "kmph")
            viewModel.pressureUnitKey.value = ApplicationUtilities.getPressureUnit(prefs)
            viewModel.pressureUnitText.value =
                WeatherUnitUtilities.getPressureUnitText(
                    it,
                    viewModel.pressureUnitKey.value
                )

        }
        viewModel.forecastNotification.value =
            prefs.getBoolean("displayWeatherForecastNotification", false)
        viewModel.weatherAlerts.value =
            prefs.getBoolean("weatherAlerts", true              )

        // All five pressure unit views are hidden, although their text and click listener are
        // still set below.
        binding?.txtPressureUnit?.visibility = View.GONE
        binding?.txtPressureUnitTitle?.visibility = View.GONE
        binding?.imgPressureUnit?.visibility = View.GONE
        binding?.pressureUnitDivider?.visibility = View.GONE
        binding?.txtPressureUnitInfo?.visibility = View.GONE

        binding?.btnContinue?.setOnClickListener {
            requireActivity().finish()
        }

        // Each view is set from its view model value, using false when the value is null, and its
        // listener then writes user changes back.
        binding?.firstToggle?.setIsActive(  viewModel.firstToggle.value ?: false  )
        binding?.firstToggle?.setOnToggledListener { b -> viewModel.firstToggle.value = b }

        binding?.secondToggle?.setIsActive( this.viewModel.secondToggle.value ?: false )
        binding?.secondToggle?.setOnToggledListener { b -> viewModel.secondToggle.value = b }

        binding?.txtSpeedUnit?.text = this.viewModel.speedUnitText.value

        binding?.txtSpeedUnit?.setOnClickListener {
            updateSpeedUnit()
        }


        binding?.txtPressureUnit?.text = this.viewModel.pressureUnitText.value

        binding?.txtPressureUnit?.setOnClickListener {
            updatePressureUnit()
        }

        // The checked state is set before the listener is attached, so this initial assignment
        // does not call it.
        binding?.switchForecastNotification?.isChecked = this.viewModel.forecastNotification.value
            ?: false

        binding?.switchForecastNotification?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.forecastNotification.value = isChecked
        }

        binding?.switchWeatherAlerts?.isChecked = this.viewModel.weatherAlerts.value
            ?: false

        binding?.switchWeatherAlerts?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.weatherAlerts.value = isChecked
        }


    }

    /** Lets the user pick the wind speed unit from a list; [UnitPrefClickListener] applies the choice. */
    fun updateSpeedUnit() {
        val activity = activity ?: return
        // Keys and display texts are built in the same enum order, so row 2 in the dialog shows
        // the text for unitPrefs[2].
        val unitPrefs = WeatherUnits.WindSpeedUnit.values().map { it.name }.toTypedArray()
        val units = unitPrefs.map { WeatherUnitUtilities.getSpeedUnitText(activity, it) }.toTypedArray()
        // The speed key currently in the view model decides which row starts checked.
        showUnitDialog(activity, R.string.initial_setup_speed_unit, unitPrefs, units, viewModel.speedUnitKey.value, 1)
    }

    /** Lets the user pick the pressure unit from a list; [UnitPrefClickListener] applies the choice. */
    fun updatePressureUnit() {
        val activity = activity ?: return
        val unitPrefs = WeatherUnits.PressureUnit.values().map { it.name }.toTypedArray()
        val units = unitPrefs.map { WeatherUnitUtilities.getPressureUnitText(activity, it) }.toTypedArray()
        showUnitDialog(activity, R.string.initial_setup_pressure_unit, unitPrefs, units, viewModel.pressureUnitKey.value, 0)
    }

    /** [kind] 0 is the pressure unit, 1 the wind speed unit, as [UnitPrefClickListener] reads it. */
    private fun showUnitDialog(
        activity: FragmentActivity,
        title: Int,
        unitPrefs: Array<String>,
        units: Array<String>,
        current: String?,
        kind: Int
    ) {
        // A mutable holder passed to the listener, so the listener sees and can change the same
        // selection the dialog opened with.
        val selectedPref = Ref.ObjectRef<String>()
        // With no current key, the first enum name is preselected.
        selectedPref.element = current ?: unitPrefs[0]
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(
                units,
                unitPrefs.indexOf(selectedPref.element),
                UnitPrefClickListener(selectedPref, unitPrefs, this, activity, units, kind)
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object {
        private const val defaultArg = 0

        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): InitialSetupFragment = InitialSetupFragment()
    }

}
