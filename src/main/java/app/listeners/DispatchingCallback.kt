package app.listeners

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.WallpaperManager
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.amazon.aps.ads.ApsAdView
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appnext.R
import com.bykv.vk.openvk.preload.geckox.buffer.a.lUN.qZcjAckNECOy
import com.zalrotra.billing.BillingClientManagerImpl
import com.zalrotra.billing.BillingProduct
import com.zalrotra.common.weather.forecast.current.CardDailyForecast
import com.zalrotra.common.weather.forecast.moon.FragmentMoonForecast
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
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose

import java.lang.ref.Reference
import java.util.Calendar

import timber.log.Timber

/**
 * Shared implementation of several listener interfaces; [callbackId] selects
 * which behaviour runs against [target] where one interface serves several callers.
 */
class DispatchingCallback(
    val target: Any,
    val callbackId: Int
) : Interpolator, InputConnectionCompat.OnCommitContentListener, DTBMRAIDCloseButtonListener, Function<Any?, Any?>, com.applovin.impl.sdk.c.b, PurchasesUpdatedListener, ImageToggle.OnCheckedChangeListener, ActivityResultCallback<Any>, OnSeekbarDialog, PremiumButtonsAdapter.OnItemClickListener, TabLayoutMediator.TabConfigurationStrategy, SynchronizationGuard.CriticalSection<Any?>, BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any>, Continuation<Any?, Any?> {

    /**
     * Multiplies before dividing so integer division loses no precision. With time = 500000 and e
     * = 44100, the product is 22050000000 and the quotient is 22050. The result then passes
     * through Util.l with bounds 0 and j - 1.
     */
    override fun a(time: Long): Long {
        val metadata = target as FlacStreamMetadata
        return Util.l(time * metadata.e / 1000000L, 0L, metadata.j - 1L)
    }

    override fun a(value: com.applovin.impl.sdk.c.a_2?) {
        com.applovin.impl.sdk.d.d(target as com.applovin.impl.sdk.d, value)
    }

    override fun apply(input: Any?): Any? {
        return com.applovin.impl.sdk.ad.b.C(target as Function<*, *>, input as com.applovin.impl.tl)
    }

    override fun onItemClick(product: BillingProduct?) {
        val activity = target as PremiumActivity
        if (product != null) {
            activity.billingViewModel.launchPurchase(activity, product.productId, product.productType)
        }
    }

    /**
     * Switches between chart type 0 and defaultType. If defaultType is 0, the value stays 0. The
     * choice is stored under "user_dg_type" before the visibility refresh.
     */
    override fun onCheckedChanged() {
        val card = this.target as CardDailyForecast
        card.chartType = if (card.chartType == 0) card.defaultType else 0
        card.keyValueStore.setInt(card.chartType, "user_dg_type")
        card.updateChartVisibility()
    }

    override fun execute(): Any? {
        // callbackId must match the type of target. Ids 17, 18 and 19 each expect a specific store
        // or uploader, and any other id treats target as a WorkInitializer. A mismatched pair
        // fails with ClassCastException.
        when (this.callbackId) {
            17 -> {
                val uploader = this.target as Uploader
                uploader.i.a()
                return null
            }
            18 -> {
                return (this.target as ClientHealthMetricsStore).c()
            }
            19 -> {
                return (this.target as EventStore).y()
            }
            else -> {
                val workInitializer = this.target as WorkInitializer
                // Every TransportContext returned by A() is passed to c.a with the fixed argument
                // 1, one call per context. An empty result makes no calls.
                for (context in workInitializer.b.A() as Iterable<TransportContext>) {
                    workInitializer.c.a(context, 1)
                }
                return null
            }
        }
    }

    override fun getInterpolation(f: Float): Float {
        return Transition.f(f, target as String)
    }

    override fun handle(deferred: Provider<Any>) {
        // Id 27 routes to the native component proxy; every other id assumes a
        // CrashlyticsRemoteConfigListener target.
        when (this.callbackId) {
            27 -> {
                CrashlyticsNativeComponentDeferredProxy.a(target as CrashlyticsNativeComponentDeferredProxy, deferred)
                return
            }
            else -> {
                RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, deferred)
                return
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        when (this.callbackId) {
            7 -> {
                val forecastFragment = this.target as FragmentMoonForecast
                val activityResult = result as ActivityResult
                // -1 is Activity.RESULT_OK. The forecast is extended only when the result carries
                // a "user_action" extra equal to "watch_ad". A cancelled result or any other
                // action changes nothing.
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val moonViewModel = forecastFragment.viewModel
                    if (moonViewModel != null) {
                        // forecastDays is set before loadForecast so the reload uses 30 days.
                        // viewModel is read again for each step, so either step is skipped if it
                        // is null at that moment.
                        moonViewModel.forecastDays = 30
                    }
                    val reloadViewModel = forecastFragment.viewModel
                    if (reloadViewModel != null) {
                        reloadViewModel.loadForecast()
                    }
                    forecastFragment.drawMoonForecast()
                }
                return
            }
            8 -> {
                val indicesFragment = this.target as IndicesDetailsFragment
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val forest = Timber.Forest
                    forest.tag("[pit]")
                    forest.d("Enable premium background trial period")
                    val calendar = Calendar.getInstance()
                    val trialHours = indicesFragment.premiumHelper.remoteConfig.getLong("activities_trial_period_hours")
                    // Falls back to 48 hours when the remote value is null. toInt truncates, so
                    // very large values would wrap.
                    calendar.add(Calendar.HOUR, (trialHours ?: 48L).toInt())
                    val alarmManager = indicesFragment.requireContext().getSystemService("alarm") as AlarmManager
                    val context = indicesFragment.requireContext()
                    PremiumPreviewAlarmClockManager(alarmManager, context, indicesFragment.appConfig)
                        .setAlarm(calendar.timeInMillis, qZcjAckNECOy.ymtzJ)
                    // The key ends in "start_millis", but it stores the same end timestamp passed
                    // to the alarm.
                    indicesFragment.prefs.setLong("preview_premium_activities_start_millis", calendar.timeInMillis)
                    indicesFragment.prefs.setBoolean("preview_premium_activities", true)
                    // The trial counter starts from 0 when unset and grows by one per watched ad,
                    // with no upper limit.
                    val trials = indicesFragment.prefs.getInt(0, "preview_premium_activities_trials")
                    indicesFragment.prefs.setInt(trials + 1, "preview_premium_activities_trials")
                    val activity = indicesFragment.requireActivity() as IndicesDetailsActivity
                    val fragments = activity.supportFragmentManager.fragments
                    // Every IndicesDetailsFragment held by the activity is switched to premium,
                    // not only the fragment that received the result. This keeps sibling pages
                    // consistent.
                    for (item in fragments) {
                        if (item is IndicesDetailsFragment) {
                            item.binding.activityHeader.isPremium = item.premiumHelper.isPremium()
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
            10 -> {
                val skinSelectionActivity = this.target as WidgetSkinSelectionActivity
                // The wallpaper is only shown when the result is true. Any failure while reading
                // it is printed and swallowed, so the screen keeps its previous background.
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
            11 -> {
                val launcherActivity = this.target as LauncherActivity
                launcherActivity.continueLaunch(false)
                return
            }
            12 -> {
                (this.target as ManageLocationsActivity).getSupportFragmentManager().beginTransaction().replace(R.id.content, LocationsFragment()).commit()
                return
            }
            13 -> {
                val myLocationActivity = this.target as MyLocationActivity
                var granted = false
                val permissions = result as Map<String, Boolean>
                // Only the fine and coarse location entries count. If both are present, the one
                // iterated last decides the outcome. An empty map leaves granted false, which logs
                // a refusal.
                for (entry in permissions.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (key == "android.permission.ACCESS_FINE_LOCATION" || key == "android.permission.ACCESS_COARSE_LOCATION") {
                        granted = value
                    }
                }
                if (granted) {
                    myLocationActivity.gaHelper.logEvent("permissions", "action", "permission_location_yes")
                    myLocationActivity.startLocationDetection()
                } else {
                    myLocationActivity.gaHelper.logEvent("permissions", "action", "permission_location_no")
                }
                return
            }
            else -> {
                val widgetsPreviewFragment = this.target as WidgetsPreviewFragment
                val activityResult = result as ActivityResult
                // A themeId of 0, whether absent or explicit, means no skin was chosen. In that
                // case no dialog is shown.
                var i = 0
                if (activityResult.resultCode == -1 && activityResult.data != null && activityResult.data!!.hasExtra("user_action") && activityResult.data!!.getStringExtra("user_action") == "watch_ad") {
                    val forest = Timber.Forest
                    forest.tag("[pit]")
                    forest.d("Enable premium widgets trial period")
                    val calendar = Calendar.getInstance()
                    // The trial length comes from getTrialPeriodHours and is added to the current
                    // time. That end time is used both for the alarm and for the stored timestamp.
                    calendar.add(Calendar.HOUR, widgetsPreviewFragment.rcHelper.getTrialPeriodHours())
                    val alarmManager = widgetsPreviewFragment.requireActivity().getSystemService("alarm") as AlarmManager
                    val context = widgetsPreviewFragment.requireContext()
                    PremiumPreviewAlarmClockManager(alarmManager, context, widgetsPreviewFragment.appConfig)
                        .setAlarm(calendar.timeInMillis, "WIDGETS")
                    widgetsPreviewFragment.prefs.setLong("preview_premium_widgets_start_millis", calendar.timeInMillis)
                    widgetsPreviewFragment.prefs.setBoolean("preview_premium_widgets", true)
                    val trials = widgetsPreviewFragment.prefs.getInt(0, "preview_premium_widgets_trials")
                    widgetsPreviewFragment.prefs.setInt(trials + 1, "preview_premium_widgets_trials")
                    val data = activityResult.data
                    if (data != null) {
                        if (data.hasExtra("themeId")) {
                            i = data.getIntExtra("themeId", 0)
                        }

                        // The confirmation dialog appears only if a skin with this themeId is in
                        // the adapter's current list. Otherwise the trial is still recorded, but
                        // the method returns silently.
                        if (i != 0) {
                            var widgetSkin: WidgetSkin? = null
                            for (item in widgetsPreviewFragment.adapter.currentList) {
                                if ((item as WidgetSkin).themeId == i) {
                                    widgetSkin = item
                                    break
                                }
                            }
                            if (widgetSkin != null) {
                                val builder = AlertDialog.Builder(widgetsPreviewFragment.requireContext())
                                // trimIndent removes the leading and trailing blank lines and the
                                // common indentation added around the two strings.
                                builder.setTitle(R.string.widgets).setMessage(("\n            " + widgetsPreviewFragment.getString(R.string.premium_widgets_trial_period_is_running) + "\n            \n            " + widgetsPreviewFragment.getString(R.string.please_read_below_for_further_details) + "\n            ").trimIndent()).setPositiveButton(R.string.ok, WidgetSkinClickListener(widgetsPreviewFragment, widgetSkin, 1)).setNegativeButton(R.string.cancel, DialogClickListener(3))
                                builder.create().show()
                                return
                            }
                        }
                    }
                }

                return
            }
        }
    }

    override fun onClose() {
        (this.target as PreferencesFragmentWidgetNextEvent).updatePreferences()
    }

    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(target as View, info, flags, opts)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val previewActivity = this.target as WidgetsPreviewActivity
        // Only the tab at position 1 gets the custom layout. tabTitles must have an entry for
        // every position, or indexing throws.
        if (position == 1) {
            val customTab = previewActivity.getLayoutInflater().inflate(R.layout.new_customtab, null)
            val titleView = customTab.findViewById<TextView>(R.id.customTitle)
            titleView.setText(WidgetsPreviewPagerAdapter.tabTitles[position])
            tab.setCustomView(customTab)
        } else {
            tab.setText(previewActivity.getString(WidgetsPreviewPagerAdapter.tabTitles[position]))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val billingManager = target as BillingClientManagerImpl
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val forest = Timber.Forest
        forest.tag("BILLING")
        forest.d("[bcm] [iab] onPurchasesUpdated: $responseCode $debugMessage")
        // These codes follow BillingClient.BillingResponseCode: 0 is OK, 1 is USER_CANCELED, 5 is
        // DEVELOPER_ERROR and 7 is ITEM_ALREADY_OWNED. Any other code is only logged, by the line
        // above. On success, the purchases argument is not read; ownership is re-read through
        // queryPurchases instead.
        when (responseCode) {
            0 -> {
                billingManager.queryPurchases(billingManager.billingClient)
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

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return BottomSheetDragHandleView.m(target as BottomSheetDragHandleView, view, arguments)
    }

    override fun run(canvas: Canvas) {
        // Id 25 expects a MaskableFrameLayout target; every other id expects a NavigationView.
        when (this.callbackId) {
            25 -> {
                MaskableFrameLayout.a(target as MaskableFrameLayout, canvas)
                return
            }
            else -> {
                NavigationView.a(target as NavigationView, canvas)
                return
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        return SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
    }

    override fun useCustomButtonUpdated() {
        val apsInterstitialActivity = this.target as ApsInterstitialActivity
        // The runnable is queued on the main looper. It always runs after this method returns,
        // even when this method is called on the main thread.
        Handler(Looper.getMainLooper()).post(DispatchingRunnable(apsInterstitialActivity, 6))
        try {
            // The obstruction is registered only when c() is false and every link is non-null:
            // reference, view, controller and session manager. A null at any step skips
            // registration without any report.
            if (!apsInterstitialActivity.c()) {
                val adViewReference: Reference<*>? = apsInterstitialActivity.c
                if (adViewReference != null) {
                    val adView: DTBAdView? = adViewReference.get() as ApsAdView?
                    if (adView != null) {
                        val controller = adView.getController()
                        if (controller != null) {
                            val sessionManager = controller.getDtbOmSdkSessionManager()
                            if (sessionManager != null) {
                                sessionManager.addFriendlyObstruction(apsInterstitialActivity.findViewById<View>(R.id.imageView_aps_close_icon), FriendlyObstructionPurpose.CLOSE_AD)
                            }
                        }
                    }
                }
            }
        } catch (runtimeException: RuntimeException) {
            // A RuntimeException is reported as a fatal analytics event and not rethrown. The
            // posted runnable above has already been queued regardless.
            APSAnalytics.b(APSEventSeverity.FATAL, APSEventType.EXCEPTION, " OMSDK : Unable to add close icon as friendly obstruction on geometry change", runtimeException)
        }
    }
}
