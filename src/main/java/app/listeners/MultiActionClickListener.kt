/*
 * Dispatches view clicks to one of many screens or widgets, chosen by an integer type code fixed
 * at construction, with the target cast to the class that code expects. Most codes close an
 * activity or forward the click to a method on the target. Codes 3, 5, 11 and 13 take more steps:
 * selecting a setting, offering a trial or premium screen, and retrying location detection. Codes
 * 0, 1 and 21 to 23 do nothing here, and neither does any code not listed.
 */
package app.listeners

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.zalrotra.ActivityBase
import com.zalrotra.AppConfig
import com.zalrotra.apputilities.SettingsSelectionAdapter
import com.zalrotra.common.weather.forecast.current.CardHurricaneTracker
import com.zalrotra.common.weather.forecast.moon.FragmentMoonForecast
import com.zalrotra.common.weather.forecast.moon.MoonPhaseAdapter
import com.zalrotra.common.weather.forecast.moon.premiumStatus
import com.zalrotra.news.ui.article.ActivityNewsArticle
import com.zalrotra.news.ui.feed.ActivityNewsFeed
import com.zalrotra.setup.location.AutoDetectLocationActivity
import com.zalrotra.transparentclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity
import com.zalrotra.tomorrow.ui.FragmentTomorrowForecast
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.preferences.PreferencesActivity
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinSelectionActivity
import com.zalrotra.weatherinterface.canOfferTrial
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import com.zalrotra.weatherinterface.mylocation.MyLocationActivity
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity
import com.zalrotra.widgets.TooltipLayout
import com.zalrotra.widgets.WidgetsPreviewActivity

class MultiActionClickListener(
    val target: Any?,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A type code that does not match the target's real class makes its cast throw. Only code
        // 7 accepts a null target, through a nullable cast and a safe call.
        when (type) {
            0 -> { Unit } // AndroidX Navigation lambda moved to MultiActionClickListenerSdkBranches.kt (sdkNavigate).
            1 -> { Unit } // AppLovin native ad lambda moved to MultiActionClickListenerSdkBranches.kt (sdkMaxNativeAdClick).
            2 -> {
                val activity = target as ActivityBase
                // The activity finishes only when its finishOnClick flag is set; otherwise the
                // click has no effect.
                if (activity.finishOnClick) {
                    activity.finish()
                }
            }
            3 -> {
                val selectionAdapter = target as SettingsSelectionAdapter
                // The item key comes from the clicked view's tag, so it is null when no tag was
                // set. A tag that is not a String makes this cast throw.
                val clickedItem = v.tag as String?
                when (v.id) {
                    // Only a click on the view with id text selects a setting. Any exception from
                    // selectSetting is printed and swallowed, so the click does not crash the app.
                    R.id.text -> {
                        try {
                            selectionAdapter.selectSetting(
                                selectionAdapter.context,
                                clickedItem
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    R.id.button1 -> {
                    }
                }
            }
            4 -> { (target as CardHurricaneTracker).renderData.fragmentEvents?.onCardClick("hurricane_tracker") }
            5 -> {
                val fragment = target as FragmentMoonForecast
                // The trial screen opens only when rcHelper reports trial offers enabled and the
                // premium status allows a trial. Otherwise the premium purchase screen opens
                // directly.
                if (fragment.rcHelper.isTrialOfferEnabled() && fragment.premiumStatus().canOfferTrial()) {
                    val intent = Intent(fragment.activity, TryPremiumActivity::class.java)
                    intent.putExtra("trial_type", "once")
                    intent.putExtra("source_action", "moon_phases")
                    // This path requires activityLauncher to be set; the !! throws if it is null.
                    fragment.activityLauncher!!.launch(intent)
                } else {
                    // Any exception while building or starting the premium intent is printed and
                    // not rethrown, so the click then has no effect.
                    try {
                        val intent = Intent(fragment.activity, PremiumActivity::class.java)
                        intent.putExtra("source_action", "moon_phases")
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            6 -> { (target as MoonPhaseAdapter).tryClickListener.onClick(v) }
            7 -> { (target as AppConfig.MainActivityCallback?)?.onButtonClick() }
            8 -> { (target as AlertDialog).dismiss() }
            9 -> { (target as ActivityNewsArticle).finish() }
            10 -> { (target as ActivityNewsFeed).finish() }
            11 -> {
                val activity = target as AutoDetectLocationActivity
                // The progress view is shown and the retry view hidden before the permission check
                // starts detection again.
                activity.initScreenBinding.progressView.setVisibility(View.VISIBLE)
                activity.initScreenBinding.retryView.setVisibility(View.GONE)
                activity.checkLocationPermissions()
            }
            12 -> { (target as WeatherLayoutSelectionActivity).finish() }
            13 -> {
                val intent = Intent(
                    (target as FragmentTomorrowForecast).requireContext(),
                    PremiumActivity::class.java
                )
                intent.putExtra("source_action", "tomorrow_forecast")
                // The cast above smart-casts target to FragmentTomorrowForecast, so startActivity
                // runs on that same fragment.
                target.startActivity(intent)
            }
            14 -> { (target as PreferencesActivity).navigateBack() }
            15 -> { (target as WidgetSkinSelectionActivity).finish() }
            16 -> {
                AddLocationAutocompleteActivity.handleClick(target as AddLocationAutocompleteActivity)
            }
            17 -> { (target as ManageLocationsActivity).finish() }
            18 -> { (target as MyLocationActivity).finish() }
            // GONE hides the tooltip and also frees its layout space.
            19 -> { (target as TooltipLayout).setVisibility(View.GONE) }
            20 -> { (target as WidgetsPreviewActivity).finish() }
            21 -> { Unit } // Material date picker lambda moved to MultiActionClickListenerSdkBranches.kt (sdkDatePickerClick).
            22 -> { Unit } // DivKit SelectView lambda moved to MultiActionClickListenerSdkBranches.kt (sdkSelectViewClick).
            23 -> { Unit } // DivKit overflow menu lambda moved to MultiActionClickListenerSdkBranches.kt (sdkOverflowMenuClick).
            // Yandex integration inspector lambda moved to MultiActionClickListenerSdkBranches.kt (sdkIntegrationInspectorClick).
            else -> Unit
        }
    }
}
