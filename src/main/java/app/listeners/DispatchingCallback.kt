/*
 * Routes callbacks from several listener interfaces (activity results, tab setup, toggles, seekbar
 * dialogs, premium item clicks and billing purchase updates) to the object held in target, which
 * each callback casts to the one type it expects. Only onActivityResult reads callbackId, choosing
 * among moon forecast reload, indices trial, wallpaper preview, launcher continuation, locations
 * screen, location permission and widget trial handling. A target of the wrong type for the
 * callback that fires throws ClassCastException. Both trial branches follow one order: schedule an
 * alarm at the trial end, store that end time, set a trial flag, increment a trial counter, then
 * update the UI. The remaining overrides only return a fixed value or do nothing.
 */
package app.listeners

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.WallpaperManager
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.constraintlayout.core.state.Interpolator
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zalrotra.transparentclockweather.R
import com.bykv.vk.openvk.preload.geckox.buffer.a.lUN.qZcjAckNECOy
import com.zalrotra.billing.BillingClientManagerImpl
import com.zalrotra.billing.BillingProduct
import com.zalrotra.common.weather.forecast.current.CardDailyForecast
import com.zalrotra.common.weather.forecast.moon.FragmentMoonForecast
import com.zalrotra.di.BillingModule
import com.zalrotra.indices.details.IndicesDetailsActivity
import com.zalrotra.indices.details.IndicesDetailsFragment
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentWidgetNextEvent
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinSelectionActivity
import com.zalrotra.weatherinterface.launcher.LauncherActivity
import com.zalrotra.weatherinterface.managelocations.LocationsFragment
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import com.zalrotra.weatherinterface.mylocation.MyLocationActivity
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.purchases.ui.buttons.PremiumButtonsAdapter
import com.zalrotra.weatherinterface.trypremiumdialog.domain.PremiumPreviewAlarmClockManager
import com.zalrotra.widgets.ImageToggle
import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.widgets.WidgetsPreviewActivity
import com.zalrotra.widgets.WidgetsPreviewFragment
import com.zalrotra.widgets.WidgetsPreviewPagerAdapter
import com.zalrotra.widgets.seekbarpreference.OnSeekbarDialog
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

import java.util.Calendar

import timber.log.Timber

/**
 * Shared implementation of several listener interfaces; [callbackId] selects
 * which behaviour runs against [target] where one interface serves several callers.
 */
class DispatchingCallback(
    val target: Any,
    val callbackId: Int
    // SDK-only supertypes (Amazon DTBMRAIDCloseButtonListener, AppLovin c.b, ExoPlayer seek/track/display callbacks) were dropped with their bodies: see DispatchingCallbackSdkBranches.kt
) : Interpolator, InputConnectionCompat.OnCommitContentListener, Function<Any?, Any?>, PurchasesUpdatedListener, ImageToggle.OnCheckedChangeListener, ActivityResultCallback<Any>, OnSeekbarDialog, PremiumButtonsAdapter.OnItemClickListener, TabLayoutMediator.TabConfigurationStrategy, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any>, Continuation<Any?, Any?> {

    // ExoPlayer SeekTimestampConverter.a body moved to DispatchingCallbackSdkBranches.kt (sdkSeekTimestampConverterA).

    // AppLovin c.b.a body moved to DispatchingCallbackSdkBranches.kt (sdkApplovinA).

    override fun apply(input: Any?): Any? {
        // SDK lambda body (AppLovin) moved to DispatchingCallbackSdkBranches.kt (sdkApply).
        return null
    }

    /**
     * Starts a purchase on the premium screen's billing view model for the clicked product's id
     * and type; a null product is ignored, so no purchase flow opens.
     */
    override fun onItemClick(product: BillingProduct?) {
        val activity = target as PremiumActivity
        if (product != null) {
            activity.billingViewModel.launchPurchase(activity, product.productId, product.productType)
        }
    }

    /**
     * Flips the daily forecast chart between type 0 and the card's defaultType, saves the choice,
     * then redraws.
     */
    override fun onCheckedChanged() {
        val card = this.target as CardDailyForecast
        // Toggles by value: with defaultType 2, chartType goes 0 → 2 → 0; if defaultType is itself
        // 0, chartType stays 0.
        card.chartType = if (card.chartType == 0) card.defaultType else 0
        // The new type is written to prefs under "user_dg_type" before the visibility refresh, so
        // the stored value already matches what is shown.
        card.prefs.setInt(card.chartType, "user_dg_type")
        card.updateChartVisibility()
    }

    /**
     * Returns null without entering any critical section work.
     */
    override fun execute(): Any? {
        // SDK lambda body (datatransport) moved to DispatchingCallbackSdkBranches.kt (sdkExecute).
        return null
    }

    /**
     * Returns its input unchanged, so this interpolator maps every fraction to itself: 0.25 gives
     * 0.25.
     */
    override fun getInterpolation(f: Float): Float {
        // SDK lambda body (ConstraintLayout core) moved to DispatchingCallbackSdkBranches.kt (sdkGetInterpolation).
        return f
    }

    /**
     * Does nothing with the deferred provider.
     */
    override fun handle(deferred: Provider<Any>) {
        // SDK lambda body (Crashlytics) moved to DispatchingCallbackSdkBranches.kt (sdkHandle).
        Unit
    }

    /**
     * Picks the handler by callbackId; each branch casts result to the type its launcher delivers
     * (ActivityResult, Boolean or a permission map), so the id must match the contract it was
     * registered with.
     */
    override fun onActivityResult(result: Any) {
        when (this.callbackId) {
            // Moon forecast: a RESULT_OK (-1) result with user_action "watch_ad" extends the
            // forecast to 30 days, reloads the phases and redraws; any other result leaves the
            // screen untouched.
            7 -> {
                val forecastFragment = this.target as FragmentMoonForecast
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val moonViewModel = forecastFragment.viewModel
                    if (moonViewModel != null) {
                        // The view model is read twice and null-checked each time, so a missing
                        // view model skips the update and reload but the redraw at the end still
                        // runs.
                        moonViewModel.forecastDays = 30
                    }
                    val reloadViewModel = forecastFragment.viewModel
                    if (reloadViewModel != null) {
                        reloadViewModel.loadMoonPhases()
                    }
                    forecastFragment.drawMoonForecast()
                }
                return
            }
            // Indices details: the same "watch_ad" check starts a timed trial of premium
            // background activities and unlocks every indices fragment in the hosting activity.
            8 -> {
                val indicesFragment = this.target as IndicesDetailsFragment
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val forest = Timber.Forest
                    forest.tag("[pit]")
                    forest.d("Enable premium background trial period")
                    val calendar = Calendar.getInstance()
                    // Trial length in hours comes from remote config; a null value falls back to
                    // 48, so a result at 10:00 gives a trial ending 10:00 two days later.
                    val trialHours = indicesFragment.rcHelper.remoteConfig.getLong("activities_trial_period_hours")
                    calendar.add(Calendar.HOUR, (trialHours ?: 48L).toInt())
                    val alarmManager = indicesFragment.requireContext().getSystemService("alarm") as AlarmManager
                    val context = indicesFragment.requireContext()
                    // The alarm fires at the computed trial end, and the same millis are stored
                    // below as preview_premium_activities_start_millis.
                    PremiumPreviewAlarmClockManager(alarmManager, context, indicesFragment.appConfig)
                        .scheduleAlarm(calendar.timeInMillis, qZcjAckNECOy.ymtzJ)
                    indicesFragment.prefs.setLong("preview_premium_activities_start_millis", calendar.timeInMillis)
                    indicesFragment.prefs.setBoolean("preview_premium_activities", true)
                    // Counts how many trials have been granted: the stored count, defaulting to 0,
                    // is read and written back plus one, so a first trial stores 1.
                    val trials = indicesFragment.prefs.getInt(0, "preview_premium_activities_trials")
                    indicesFragment.prefs.setInt(trials + 1, "preview_premium_activities_trials")
                    val activity = indicesFragment.requireActivity() as IndicesDetailsActivity
                    val fragments = activity.supportFragmentManager.fragments
                    // Every IndicesDetailsFragment attached to the activity is updated, not just
                    // the one that launched the ad, so sibling pages unlock together.
                    for (item in fragments) {
                        if (item is IndicesDetailsFragment) {
                            // The premium icon follows the real purchase state from iabUtils,
                            // while the view model is marked premium regardless, so during a trial
                            // content shows but the icon may stay invisible.
                            item.binding.premiumIcon.visibility = if (item.iabUtils.isPremium()) View.VISIBLE else View.INVISIBLE
                            item.viewModel.setPremium(true)
                            item.binding.btnWatchVideo.visibility = View.GONE
                            item.binding.unlockView.visibility = View.GONE
                            item.binding.recycler.visibility = View.VISIBLE
                            item.binding.txtDetailLabel.visibility = View.VISIBLE
                            item.binding.overviewLabel.visibility = View.VISIBLE
                            item.binding.overviewLayout.visibility = View.VISIBLE
                            item.binding.unlockView.visibility = View.GONE
                            item.binding.txtActivityName.visibility = View.VISIBLE
                            item.binding.image.visibility = View.VISIBLE
                            item.binding.goPremiumLayout.visibility = View.GONE
                            item.binding.premiumLayout.visibility = View.GONE
                        }
                    }
                }
                return
            }
            // Wallpaper preview: result is a Boolean; when true, the device wallpaper drawable
            // becomes the background of the skin selection screen.
            10 -> {
                val skinSelectionActivity = this.target as WidgetSkinSelectionActivity
                if (result as Boolean) {
                    try {
                        val drawable = WallpaperManager.getInstance(skinSelectionActivity).getDrawable()
                        skinSelectionActivity.findViewById<ImageView>(R.id.background).setImageDrawable(drawable)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                }
                return
            }
            // Launcher: whatever the result, launching continues with false.
            11 -> {
                val launcherActivity = this.target as LauncherActivity
                launcherActivity.continueLaunch(false)
                return
            }
            // Manage locations: any result replaces the content container with a new
            // LocationsFragment.
            12 -> {
                (this.target as ManageLocationsActivity).getSupportFragmentManager().beginTransaction().replace(R.id.content, LocationsFragment()).commit()
                return
            }
            // Location permission: result maps permission names to grant flags; a grant triggers
            // an analytics event and a current location request, a denial only logs the event.
            13 -> {
                val myLocationActivity = this.target as MyLocationActivity
                var granted = false
                val permissions = result as Map<String, Boolean>
                // granted ends as the flag of whichever fine or coarse location entry is iterated
                // last, and stays false if neither key is present.
                for (entry in permissions.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (key == "android.permission.ACCESS_FINE_LOCATION" || key == "android.permission.ACCESS_COARSE_LOCATION") {
                        granted = value
                    }
                }
                if (granted) {
                    myLocationActivity.gaHelper.logEvent("permissions", "action", "permission_location_yes")
                    myLocationActivity.requestCurrentLocation()
                } else {
                    myLocationActivity.gaHelper.logEvent("permissions", "action", "permission_location_no")
                }
                return
            }
            else -> {
                // Every other callbackId lands here and is treated as the widgets preview result,
                // so an unlisted id with a different target type throws ClassCastException.
                val widgetsPreviewFragment = this.target as WidgetsPreviewFragment
                val activityResult = result as ActivityResult
                var i = 0
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val forest = Timber.Forest
                    forest.tag("[pit]")
                    forest.d("Enable premium widgets trial period")
                    val calendar = Calendar.getInstance()
                    // Trial hours come from rcHelper.getTrialPeriodHours(); with 24, a result at
                    // 09:00 schedules the end alarm for 09:00 the next day under "WIDGETS".
                    calendar.add(Calendar.HOUR, widgetsPreviewFragment.rcHelper.getTrialPeriodHours())
                    val alarmManager = widgetsPreviewFragment.requireActivity().getSystemService("alarm") as AlarmManager
                    val context = widgetsPreviewFragment.requireContext()
                    PremiumPreviewAlarmClockManager(alarmManager, context, widgetsPreviewFragment.appConfig)
                        .scheduleAlarm(calendar.timeInMillis, "WIDGETS")
                    // Stores the trial end, the trial flag and the incremented trial count under
                    // widget-specific keys, mirroring the indices branch.
                    widgetsPreviewFragment.prefs.setLong("preview_premium_widgets_start_millis", calendar.timeInMillis)
                    widgetsPreviewFragment.prefs.setBoolean("preview_premium_widgets", true)
                    val trials = widgetsPreviewFragment.prefs.getInt(0, "preview_premium_widgets_trials")
                    widgetsPreviewFragment.prefs.setInt(trials + 1, "preview_premium_widgets_trials")
                    val data = activityResult.data
                    if (data != null) {
                        // themeId defaults to 0 when the extra is absent, and 0 skips the skin
                        // lookup and dialog entirely.
                        if (data.hasExtra("themeId")) {
                            i = data.getIntExtra("themeId", 0)
                        }

                        if (i != 0) {
                            var widgetSkin: WidgetSkin? = null
                            // Selects the first skin in the adapter's current list whose
                            // defaultTextColor equals the themeId extra; no match means no dialog.
                            for (item in widgetsPreviewFragment.adapter.currentList) {
                                if ((item as WidgetSkin).defaultTextColor == i) {
                                    widgetSkin = item
                                    break
                                }
                            }
                            if (widgetSkin != null) {
                                val builder = AlertDialog.Builder(widgetsPreviewFragment.requireContext())
                                // trimIndent strips the surrounding newlines and shared
                                // indentation, leaving the two messages separated by a blank line;
                                // OK hands the matched skin to WidgetSkinClickListener, Cancel
                                // uses DialogClickListener.
                                builder.setTitle(R.string.widgets).setMessage(("\n            " + widgetsPreviewFragment.getString(R.string.premium_widgets_trial_period_is_running) + "\n            \n            " + widgetsPreviewFragment.getString(R.string.please_read_below_for_further_details) + "\n            ").trimIndent()).setPositiveButton(R.string.ok, WidgetSkinClickListener(widgetsPreviewFragment, widgetSkin, 1)).setNegativeButton(R.string.cancel, DialogClickListener(3))
                                builder.create().show()
                                return
                            }
                        }
                    }
                }

                // Reached when the result was not a confirmed ad watch or no skin matched; any
                // trial already recorded above stays in effect.
                return
            }
        }
    }

    /**
     * After the seekbar dialog closes, refreshes the next-event preference's period title so it
     * reflects the new value.
     */
    override fun onClose() {
        (this.target as PreferencesFragmentWidgetNextEvent).updateEventPeriodTitle()
    }

    /**
     * Reports that the content was not handled by returning false.
     */
    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // SDK lambda body (AndroidX internal) moved to DispatchingCallbackSdkBranches.kt (sdkOnCommitContent).
        return false
    }

    /**
     * Position 1 gets an inflated custom tab view; every other position gets plain text; both take
     * their title from titleResIds at that position, so the array needs an entry for each tab.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val previewActivity = this.target as WidgetsPreviewActivity
        if (position == 1) {
            val customTab = previewActivity.getLayoutInflater().inflate(R.layout.new_customtab, null)
            val titleView = customTab.findViewById<TextView>(R.id.customTitle)
            titleView.setText(WidgetsPreviewPagerAdapter.titleResIds[position])
            tab.setCustomView(customTab)
        } else {
            tab.setText(previewActivity.getString(WidgetsPreviewPagerAdapter.titleResIds[position]))
        }
    }

    /**
     * Logs every billing update, then acts by response code: OK (0) re-queries purchases, while
     * user cancel (1), developer error (5) and already owned (7) are only logged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val billingManager = target as BillingClientManagerImpl
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val forest = Timber.Forest
        forest.tag("BILLING")
        forest.d("[bcm] [iab] onPurchasesUpdated: $responseCode $debugMessage")
        // Codes not listed, such as service errors, produce only the first log line and no other
        // action, and the purchases list is never read here.
        when (responseCode) {
            0 -> {
                // Purchases are not taken from the callback's list; a fresh query with
                // BillingModule.PUBLIC_API_KEY fetches them instead.
                billingManager.queryPurchases(BillingModule.PUBLIC_API_KEY)
            }
            1 -> {
                forest.tag("BILLING")
                forest.d("[bcm] [iab] onPurchasesUpdated: User canceled the purchase")
            }
            5 -> {
                forest.tag("BILLING")
                forest.d("[iab] onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.")
            }
            7 -> {
                forest.tag("BILLING")
                forest.d("[iab] onPurchasesUpdated: The user already owns this item")
            }
        }
    }

    /**
     * Reports the accessibility command as not performed.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // SDK lambda body (Material internal) moved to DispatchingCallbackSdkBranches.kt (sdkPerform).
        return false
    }

    /**
     * Draws nothing on the canvas.
     */
    override fun run(canvas: Canvas) {
        // SDK lambda body (Material internal) moved to DispatchingCallbackSdkBranches.kt (sdkRun).
        Unit
    }

    /**
     * Ignores the task and returns null.
     */
    override fun then(task: Task<Any?>): Any? {
        // SDK lambda body (Crashlytics) moved to DispatchingCallbackSdkBranches.kt (sdkThen).
        return null
    }

    // Amazon APS useCustomButtonUpdated body moved to DispatchingCallbackSdkBranches.kt (sdkUseCustomButtonUpdated).
}
