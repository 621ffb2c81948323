/*
 * Shows the detail page for one outdoor activity: its icon and name, an hourly bar graph, and a
 * forecast list fed by the view model's state flow. Hilt fills the injected fields before the view
 * exists, and onViewCreated then reads settings, prefs, remote config and premium status once to
 * decide which views, buttons and ads appear. The paywall controls all open PremiumActivity
 * through startPremiumActivity, tagged with the activity type. Visibility choices depend mainly on
 * two inputs: whether the user counts as premium, and whether viewModel.locationIndex is 0.
 */
package com.zalrotra.indices.details

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchAndRepeatWithViewLifecycle
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.IndicesUtils
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.IndicesDetailsFragmentBinding
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import net.elrilin.ads.AdStyleOptions
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(Fragment::class)
class IndicesDetailsFragment : Hilt_IndicesDetailsFragment() {

    val viewModel: IndicesDetailsViewModel by viewModels()
    /**
     * Set only in onCreateView, so reading it before then, or from outside, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: IndicesDetailsFragmentBinding
        private set

    /**
     * Released in onDestroyView so it cannot outlive the view it was shown over.
     */
    var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var appConfig: AppConfig
    @Inject
    lateinit var rcHelper: RcHelper
    @Inject
    lateinit var iabUtils: IABUtils
    @Inject
    lateinit var adHelper: AdHelper
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var prefs: Prefs
    /**
     * Prefs key read in onViewCreated: while it holds false, the notification hint is shown on the
     * location at index 0.
     */
    private val notificationPrefKey = "ttf_activity_notification"
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Empty because returning from the premium screen needs no handling here.
     */
    private val premiumResultCallback = ActivityResultCallback<ActivityResult> { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IndicesDetailsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Dismissing before super.onDestroyView keeps a dialog window from hanging on after its view
     * is gone; nulling the field drops the reference.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = IndicesDetailsAdapter(
            prefs = prefs,
            appSettings = appSettings,
            appConfig = appConfig,
            dateFormat = appSettings.getDateFormat(),
            timeFormat = appSettings.getTimeFormat(),
        )

        // A null lookup leaves the layout's default activity name in place.
        IndicesUtils.getIndexValue(viewModel.activityType)?.let {
            binding.txtActivityName.setText(it)
        }
        // Registered during view creation, before the fragment reaches STARTED, which the Activity
        // Result API requires.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            premiumResultCallback
        )
        binding.premiumIcon.visibility =
            if (iabUtils.isPremium() || viewModel.locationIndex == 0) View.VISIBLE else View.INVISIBLE

        // The when is used as an expression over the enum, so adding an ActivityType fails to
        // compile until it gets an icon here and a source tag in startPremiumActivity.
        binding.image.setImageResource(
            when (viewModel.activityType) {
                ActivityType.HIKING -> R.drawable.ic_hiking
                ActivityType.CAMPING -> R.drawable.ic_camping
                ActivityType.FISHING -> R.drawable.ic_fishing
                ActivityType.GOLF -> R.drawable.ic_golf
                ActivityType.BIKING -> R.drawable.ic_biking
                ActivityType.RUNNING -> R.drawable.ic_running
                ActivityType.KAYAKING -> R.drawable.ic_kayaking
                ActivityType.HUNTING -> R.drawable.ic_hunting
                ActivityType.SWIMMING -> R.drawable.ic_swimming
                ActivityType.SAILING -> R.drawable.ic_sailing
                ActivityType.TENNIS -> R.drawable.ic_tennis
            }
        )
        binding.barGraph.dateFormat = appSettings.getDateFormat()
        binding.barGraph.timeFormat = appSettings.getTimeFormat()
        binding.barGraph.hours = viewModel.getHours()
        // A missing key reads as false, so a fresh install at locationIndex 0 sees the hint.
        val showNotificationHint = prefs.getBoolean(notificationPrefKey, false)
        binding.notificationHint.visibility = View.GONE
        if (viewModel.locationIndex == 0 && !showNotificationHint) {
            binding.notificationHint.visibility = View.VISIBLE
        }
        binding.recycler.adapter = adapter

        // collectLatest cancels the previous block when a new state arrives, so only the newest
        // forecast list is submitted. States with null indicesData leave the spinner and error
        // view as they are.
        launchAndRepeatWithViewLifecycle {
            viewModel.indicesViewModelImageState.collectLatest { state ->
                state.indicesData?.let { data ->
                    adapter.submitList(data.activitiesForecast)
                    binding.pb.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    binding.report.visibility =  if (viewModel.locationIndex == 0) View.VISIBLE else View.GONE
                }
            }
        }

        val adLoaded = adHelper.adLoaded
        // premium users and users previewing premium activities see the full content
        val isPremium = iabUtils.isPremium() || prefs.getBoolean("preview_premium_activities", false)

        // The emitted value is not used; each emission only re-applies visibility based on
        // locationIndex.
        launchAndRepeatWithViewLifecycle {
            viewModel.isNotificationsEnabled.collectLatest { isEnabled ->
                binding.btnNotification.visibility =
                    if (viewModel.locationIndex == 0) View.VISIBLE else View.INVISIBLE
            }
        }

        binding.premiumIcon.setOnClickListener {
            if (isPremium)
                return@setOnClickListener

            startPremiumActivity()
        }
        // Any exception from dismissing the dialog is swallowed so that the notification toggle
        // still runs.
        binding.btnNotification.setOnClickListener { v ->
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) { // ignored
            }
            IndicesUtils.toggleActivityNotification(
                requireActivity(),
                prefs,
                viewModel.activityType,
                v
            )
        }
        // Reserves the native-ad container while adHelper reports that no ad has loaded yet; the
        // showNad branch below can hide it again.
        binding.layoutNad01.visibility = if (!adLoaded) View.VISIBLE else View.GONE
        binding.premiumLayout.visibility = if (!isPremium) View.VISIBLE else View.GONE
        binding.unlockView.visibility = if (!isPremium) View.VISIBLE else View.GONE

        // Any remote-config exception falls back to false, which hides the watch-video button.
        val isTrialEnabled by lazy {
            try {
                rcHelper.getRemoteConfig().getBoolean("enable_activities_trial")
            } catch (_: Exception) {
                // An error occurred in remote config
                false
            }
        }
        binding.btnWatchVideo.visibility =
            if (isTrialEnabled && appConfig.isPremiumTrial()) View.VISIBLE else View.GONE
        binding.btnWatchVideo.setOnClickListener {
            startPremiumActivity()
        }
        // The same premium-hours value fills both the trial text and the free-info text.
        val hours = rcHelper.getPremiumHours().toString()
        binding.txtTrialInfo.text = getString(R.string.windsurfing_no_light_wind, hours)
        binding.unlockView.setOnClickListener {
            startPremiumActivity()
        }
        binding.txtFreeInfo.text = getString(R.string.droid_weather_is_currently_free, hours)
        binding.btnGoPremium.setOnClickListener {
            startPremiumActivity()
        }
        // The false argument is passed to IndicesPremiumClickListener, which is constructed with
        // this fragment.
        binding.shareButton.setOnClickListener(IndicesPremiumClickListener(this, false))

        // A remote-config failure is treated as false, which hides the ad container and skips
        // loading.
        val showNad by lazy {
            try {
                rcHelper.getRemoteConfig().getBoolean("activity_show_nad")
            } catch (_: Exception) {
                // An error occurred in remote config
                false
            }
        }
        var nadStyle: AdStyleOptions? = null
        // The ad goes into layoutNad01 in list style at the position given by remote config. A
        // null parse result leaves the default ad style.
        if (showNad) {
            nadStyle = NadStyleParser.parse(rcHelper.getNadStyle())
            val adOptions = AdOptions.Builder(this)
                .activity(requireActivity())
                .viewToShow(binding.layoutNad01.id)
                .layoutStyle("LIST")
                .adPosition(rcHelper.getAdPosition())
            if (nadStyle != null) {
                adOptions.adStyleOptions(nadStyle)
            }
            adHelper.loadNativeAd(adOptions.build())
        } else {
            binding.layoutNad01.visibility = View.GONE
        }

        // Only a six-element array recolors the buttons, using indices 2 to 5 (background, then
        // text, for watch-video and then go-premium); other sizes keep the layout colors.
        val buttonColors = rcHelper.getButtonColors()
        if (buttonColors != null) {
            if (buttonColors.size == 6) {
                binding.btnWatchVideo.setBackgroundColor(buttonColors[2])
                binding.btnWatchVideo.setTextColor(buttonColors[3])
                binding.btnGoPremium.setBackgroundColor(buttonColors[4])
                binding.btnGoPremium.setTextColor(buttonColors[5])
            }

            // This is nested inside the buttonColors null check, so the locked layout is applied
            // only when remote config returns colors. For example, locationIndex 2 with a
            // non-premium user hides the forecast list, labels, icon and legend and shows
            // goPremiumLayout instead.
            if (viewModel.locationIndex > 0 && !isPremium) {
                binding.recycler.visibility = View.GONE
                binding.txtDetailLabel.visibility = View.GONE
                binding.overviewLabel.visibility = View.GONE
                binding.overviewLayout.visibility = View.GONE
                binding.unlockView.visibility = View.GONE
                binding.txtActivityName.visibility = View.GONE
                binding.image.visibility = View.GONE
                binding.legend.visibility = View.GONE
                binding.goPremiumLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the "source" extra from the activity type, for example GOLF gives "indices_golf". The
     * screen is started through the host activity rather than activityResultLauncher. Any
     * exception, such as the fragment being detached when requireContext runs, is printed instead
     * of crashing the click.
     */
    fun startPremiumActivity() {
        try {
            val intent = Intent(requireContext(), PremiumActivity::class.java)
            val source = when (viewModel.activityType) {
                ActivityType.HIKING -> "hiking"
                ActivityType.CAMPING -> "camping"
                ActivityType.FISHING -> "fishing"
                ActivityType.GOLF -> "golf"
                ActivityType.BIKING -> "biking"
                ActivityType.RUNNING -> "running"
                ActivityType.KAYAKING -> "kayaking"
                ActivityType.HUNTING -> "hunting"
                ActivityType.SWIMMING -> "swimming"
                ActivityType.SAILING -> "sailing"
                ActivityType.TENNIS -> "tennis"
            }
            intent.putExtra("source", "indices_$source")
            requireActivity().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Captures this page and opens the share screen; [hideExtra] keeps the share button hidden afterwards. */
    suspend fun bindPremiumBlock(hideExtra: Boolean) = bindPremium(this, hideExtra)

    /**
     * Empty, and not referenced by the code shown.
     */
    companion object
}
