/*
 * Hosts the settings screen for one activity type's index, whose type comes from the view model
 * and picks the toolbar title. onCreate inflates the view binding and loads a banner ad. It then
 * launches seven coroutines on the main dispatcher with a CREATED lifecycle state, and wires the
 * slider, weekday labels, time fields and back press to listener classes. The view model holds the
 * edited state as flows: onPause asks it to save unless a snackbar is showing, and confirmExit
 * shows a dialog instead of finishing while the index is enabled with no weekday chosen. The
 * injected fields can only be used after super.onCreate has run.
 */
package com.zalrotra.indices.preferences

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.listeners.DialogClickHandler
import app.listeners.IndicesClickListener
import app.listeners.IndicesSliderListener
import app.listeners.SwitchClickListener
import com.zalrotra.ads.AdHelper
import com.zalrotra.base.BaseActivity
import com.zalrotra.domain.base.launchInScope
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.IndicesPreferencesActivityBinding
import com.zalrotra.weatherinterface.premium.PremiumPopupActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(BaseActivity::class)
class IndicesPreferencesActivity :
    Hilt_IndicesPreferencesActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: IndicesPreferencesActivityBinding
    /**
     * While this snackbar is shown, onPause skips saving; onDestroy dismisses it and clears the
     * reference.
     */
    var snackbar: Snackbar? = null

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var iabUtils: IABUtils

    /**
     * Built lazily on first read, which here is the title lookup in onCreate. The three producer
     * arguments supply, in order, ViewModelLazy's store, factory and creation extras.
     */
    val viewModel: IndicesPreferencesViewModel by ViewModelLazy(
        IndicesPreferencesViewModel::class,
        IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure2(this),
        IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure(this),
        IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure3(null, this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // using view binding
        binding = IndicesPreferencesActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // set custom toolbar
        setSupportActionBar(binding.toolbar)
        enableHomeAsUp(true)

        // Uses adHelper, so it must come after super.onCreate, where Hilt injects the fields; the
        // banner is placed in the view with id adLayout.
        adHelper.loadBanner(
            AdOptions.Builder(this@IndicesPreferencesActivity)
                .setActivity(this)
                .setAdContainerId(R.id.adLayout)
                .setAdId("BANNER_GENERAL")
                .build(),
            null,
        )

        // The when maps each ActivityType to its title string resource; the resulting title is
        // also passed to three of the coroutines launched below.
        val activityTitle = getString(
            when (viewModel.activityType) {
                null -> null
                ActivityType.BIKING -> R.string.preference_indices_biking_title
                ActivityType.CAMPING -> R.string.preference_indices_camping_title
                ActivityType.FISHING -> R.string.preference_indices_fishing_title
                ActivityType.GOLF -> R.string.preference_indices_golf_title
                ActivityType.HIKING -> R.string.preference_indices_hiking_title
                ActivityType.HUNTING -> R.string.preference_indices_hunting_title
                ActivityType.KAYAKING -> R.string.preference_indices_kayaking_title
                ActivityType.RUNNING -> R.string.preference_indices_running_title
                ActivityType.SAILING -> R.string.preference_indices_sailing_title
                ActivityType.SWIMMING -> R.string.preference_indices_swimming_title
                ActivityType.TENNIS -> R.string.preference_indices_tennis_title
            }!!,
        )

        setToolbarTitle(activityTitle)

        // The same state value is handed to every coroutine launched below.
        val state = Lifecycle.State.CREATED

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
                this, state, this, activityTitle,
            ),
        )

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure2(
                this, state, this,
            ),
        )

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure3(
                this, state, this,
            ),
        )

        binding.slider.addOnChangeListener(IndicesSliderListener(this))

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure4(
                this, state, this, activityTitle,
            ),
        )

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure5(
                this, state, this, activityTitle,
            ),
        )

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure6(
                this, state, this,
            ),
        )

        lifecycleScope.launchInScope(
            Dispatchers.Main,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure7(
                this, state, this,
            ),
        )

        // first letter of each weekday name as the day labels
        val weekdays = resources.getStringArray(R.array.weekdays_long)
        // Keeps the first character and uppercases it, so "monday" becomes "M". The array must
        // hold at least seven entries, or the indexing below throws.
        val titlesList = weekdays.map { it.take(1).uppercase() }
        binding.weekday1.text = titlesList[0]
        binding.weekday2.text = titlesList[1]
        binding.weekday3.text = titlesList[2]
        binding.weekday4.text = titlesList[3]
        binding.weekday5.text = titlesList[4]
        binding.weekday6.text = titlesList[5]
        binding.weekday7.text = titlesList[6]
        // The integer tells the shared listener class whether it serves the start field (0) or the
        // end field (1).
        binding.startTimeView.setOnClickListener(IndicesClickListener(this, 0))
        binding.endTimeView.setOnClickListener(IndicesClickListener(this, 1))

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, IndicesPreferencesActivityOnCreateClosure11(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause has already run by this point, so dismissing here no longer affects its save
        // check.
        snackbar?.dismiss()
        snackbar = null
        // Detaches the toolbar that onCreate set as the action bar.
        setSupportActionBar(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including home-as-up, goes through the exit check before the default
        // handling runs.
        confirmExit()
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // don't save settings if snackbar is active
        val r = snackbar
        // The save runs in the view model's scope, so it is not tied to the activity's
        // lifecycleScope.
        if (r == null || !r.isShown) {
            viewModel.viewModelScope.launchInScope(
                block = IndicesPreferencesViewModelSaveClosure(viewModel),
            )
        }
    }

    /**
     * True when the purchase check reports premium or the "preview_premium_activities" preference
     * is set; a missing preference counts as false.
     */
    fun isPremium(): Boolean {
        return (
            iabUtils.isPremiumVersion ||
                prefs.getBoolean("preview_premium_activities", false)
            )
    }

    fun confirmExit() {
        // alert when enabled while none of the day flags is set
        if (!viewModel.day1Selected.value &&
            !viewModel.day2Selected.value &&
            !viewModel.day3Selected.value &&
            !viewModel.day4Selected.value &&
            !viewModel.day5Selected.value &&
            !viewModel.day6Selected.value &&
            !viewModel.day7Selected.value &&
            viewModel.isEnabled.value
        ) {
            // This path only shows a message with an OK button; the activity is not finished here.
            MaterialAlertDialogBuilder(this).apply {
                setMessage(resources.getString(R.string.alert_msg_changes_not_saved))
                setPositiveButton(
                    resources.getString(R.string.okBtn),
                    DialogClickHandler(0),
                )
            }.show()
        } else {
            // Reached when at least one day is selected or the index is disabled.
            finish()
        }
    }

    fun openPremiumPopup() {
        val intent = Intent(baseContext, PremiumPopupActivity::class.java).apply {
            // Tags the launch so the premium screen receives "indices" under source_action.
            putExtra("source_action", "indices")
        }
        startActivity(intent)
    }

    fun showTimePicker(timeStateFlow: MutableStateFlow<String>) {
        // Expects "hour:minute" text such as "07:30", which gives [7, 30]. A value without two
        // numeric parts makes toInt or the indexing throw.
        val split = timeStateFlow.value.split(":")
        val hourMinute: MutableList<Int> =
            split.mapTo(mutableListOf()) { it.toInt() }
        val picker = MaterialTimePicker.Builder()
            .setHour(hourMinute[0])
            .setMinute(hourMinute[1])
            .setTimeFormat(TimeFormat.CLOCK_12H)
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .build()
        picker.show(supportFragmentManager, "timePicker")
        // The listener gets both the picker and the same flow the initial time was read from.
        picker.addOnPositiveButtonClickListener(
            SwitchClickListener(
                5, picker, timeStateFlow,
            ),
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
