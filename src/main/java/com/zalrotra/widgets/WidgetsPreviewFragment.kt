/*
 * Lists widget previews and lets the user get premium skins onto the home screen, either by
 * downloading their on-demand modules and pinning the widget or by opening a trial or premium
 * screen. List content comes from the activity-scoped view model's state, collected only while the
 * view is started. A download reports its progress through one dialog held in two fields that are
 * shared across install-state callbacks. Once both modules are installed, the MIUI check runs,
 * then the pin request, and then the host activity is finished. The trial limit combines a
 * remote-config maximum with a use counter kept in prefs.
 */
package com.zalrotra.widgets

import com.zalrotra.transparentclockweather.R
import android.app.AlertDialog
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.platform.InstallState
import com.zalrotra.platform.OnDemandModulesManager
import com.zalrotra.utilities.MiUiUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Hilt fills the lateinit fields during attach, so reading any of them before then throws
 * UninitializedPropertyAccessException.
 */
@AndroidEntryPoint(Fragment::class)
@RequiresApi(Build.VERSION_CODES.O)
class WidgetsPreviewFragment : Hilt_WidgetsPreviewFragment() {

    companion object {
        @JvmField
        val initialValue = 0
    }

    @Inject
    lateinit var rcHelper: RcHelper
    @Inject
    lateinit var prefs: Prefs
    @Inject
    lateinit var gaHelper: GaHelper
    @Inject
    lateinit var appConfig: AppConfig
    /**
     * Set only in onViewCreated, so showMiuiWarning sees false and skips the warning if it is
     * called before the view exists.
     */
    internal var isMiui = false
    @Inject
    lateinit var modulesInstaller: OnDemandModulesManager

    private var tag: String? = null
    /** The page's tag argument ("FREE" or "PREMIUM"), null until the view is created. */
    internal val tabTag: String?
        get() = tag
    internal lateinit var adapter: WidgetPreviewAdapter
    private val viewModel: WidgetsPreviewViewModel by activityViewModels()

    private val activityResultCallback = ActivityResultCallback<ActivityResult> { result -> }
    /**
     * Assigned in onCreate because registerForActivityResult has to be called before the fragment
     * is started; startTrialOrPremium is its only user.
     */
    private lateinit var tryPremiumActivityLauncher: ActivityResultLauncher<Intent>
    internal var launchFromWidgetPopup = false

    /**
     * While a download runs, a null value means no dialog has been built yet; the first
     * Downloading state builds it and later ones only update progressText.
     */
    private var progressDialog: AlertDialog? = null
    private var progressText: TextView? = null

    /**
     * Requests the "pro_widgets" module together with the skin's icon module, and reacts to each
     * install state reported by the installer through the onState callback.
     */
    fun downloadWidgetSkin(skin: WidgetSkin) {
        modulesInstaller.installModules(
            moduleNames = *listOf("pro_widgets", skin.iconModuleName).toTypedArray(),
            titleTextId = getString(R.string.downloading_skin),
            activityRef = WeakReference(requireActivity()),
            onState = { state ->
                when (state) {
                    is InstallState.Downloading -> {
                        // The first Downloading state only builds and shows the dialog without its
                        // percent; for states at 10% and then 40%, the dialog opens on the first
                        // and shows "40%" on the second.
                        if (progressDialog == null) {
                            progressDialog = AlertDialog.Builder(
                                requireContext(),
                                android.R.style.Theme_Material_Light_Dialog_Alert
                            ).create()
                            progressDialog?.let { dialog ->
                                val view = layoutInflater.inflate(R.layout.dialog_progress, null)
                                progressText = view.findViewById(R.id.progress)
                                dialog.setTitle(getString(R.string.downloading_skin))
                                dialog.setView(view)
                                // The user cannot close the dialog mid-download; only the Failed
                                // or Downloaded branches dismiss it.
                                dialog.setCancelable(false)
                                dialog.show()
                            }
                        } else {
                            progressText?.text = "${state.percent}%"
                        }
                    }

                    is InstallState.Failed -> {
                        progressDialog?.dismiss()
                        // Clearing the field makes a later retry build a new dialog instead of
                        // updating a dismissed one.
                        progressDialog = null
                        // The error dialog is skipped when the activity is already finishing,
                        // since a window cannot be shown for it.
                        if (!requireActivity().isFinishing) {
                            AlertDialog.Builder(
                                requireContext(), android.R.style.Theme_Material_Light_Dialog_Alert
                            )
                                .setMessage(R.string.widget_error_downloading)
                                .setPositiveButton(
                                    getString(R.string.close)
                                ) { dialog, _ -> dialog.dismiss() }
                                .show()
                        }
                    }
                    is InstallState.Downloaded -> {
                        // A Downloaded state alone is not enough; both required modules must
                        // report installed, otherwise the progress dialog stays up.
                        if (isSkinInstalled(skin)) {
                            progressDialog?.dismiss()
                            // On MIUI this shows the permissions warning and returns false, so
                            // nothing is pinned on that pass.
                            if (showMiuiWarning()) {
                                pinWidget(skin)
                                activity?.finish()
                            }
                        }
                    }
                    else -> {}
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays false when the fragment has no arguments or no such key.
        launchFromWidgetPopup = arguments?.getBoolean("launch_from_widget_popup", false) ?: false
        tryPremiumActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), activityResultCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        return inflater.inflate(R.layout.fragment_widgets_preview, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a "tag" argument the field stays null and the layout manager falls to the else
        // branch.
        if (arguments?.containsKey("tag") == true) {
            tag = requireArguments().getString("tag")
        }
        isMiui = MiUiUtils.isMiUi()
        // The handler object passed to the adapter holds this fragment, so adapter callbacks can
        // reach the methods below.
        adapter = WidgetPreviewAdapter(WidgetsPreviewFragmentOnViewCreatedClosure3(this))
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = when (this@WidgetsPreviewFragment.tag) {
                "PREMIUM" -> LinearLayoutManager(requireContext())
                else -> LinearLayoutManager(requireContext())
            }
            adapter = this@WidgetsPreviewFragment.adapter
        }

        // Collect the preview widget states while the view is started
        viewLifecycleOwner.lifecycleScope.launchCoroutine(Dispatchers.Main) {
            // Collection stops whenever the view drops below STARTED and restarts from the current
            // state when it returns; collectLatest cancels an unfinished handler once a newer
            // value arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WidgetsPreviewFragmentOnViewCreatedLambdaInlinedFilterIsInstanceClosure7x1(viewModel.state)
                    .collectLatest(WidgetsPreviewFragmentOnViewCreatedClosure5x1(this@WidgetsPreviewFragment) as suspend (Any) -> Unit)
            }
        }
    }

    /**
     * Both modules are required when the skin names an icon module, so a skin with only
     * "pro_widgets" installed counts as not installed.
     */
    internal fun isSkinInstalled(skin: WidgetSkin): Boolean {
        return if (skin.iconModuleName.isEmpty()) {
            modulesInstaller.isModuleInstalled("pro_widgets")
        } else {
            modulesInstaller.isModuleInstalled("pro_widgets") &&
                    modulesInstaller.isModuleInstalled(skin.iconModuleName)
        }
    }

    /**
     * Returns true to let the caller continue; on MIUI it shows the dialog and returns false, so
     * the caller stops.
     */
    internal fun showMiuiWarning(): Boolean {
        if (!isMiui) {
            return true
        }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.miui_internet_perms))
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setIcon(R.drawable.ic_widgets_black)
        builder.create().show()
        return false
    }

    internal fun startTrialOrPremium(skin: WidgetSkin) {
        // The maximum comes from remote config, with 3 used when the lookup yields null.
        val maxTrials = (rcHelper.remoteConfig.getLong("ani_bg_trial_max_trials") ?: 3L).toInt()
        // The stored value counts trials already started, because it is incremented each time the
        // trial screen is launched.
        val availableTrials = prefs.getInt(0, "preview_premium_widgets_trials")
        val canTry = rcHelper.isTrialEnabled()
        // For example, with a maximum of 3, a counter of 2 and trials enabled, the trial screen
        // opens and the counter becomes 3; the next call goes to the premium screen.
        if (availableTrials < maxTrials && canTry) {
            prefs.putInt(availableTrials + 1, "preview_premium_widgets_trials")
            val tryPremiumIntent = Intent(requireContext(), TryPremiumActivity::class.java)
            // The value sent as "themeId" is the skin's defaultTextColor, the same value pinWidget
            // passes to the pinned receiver.
            tryPremiumIntent.putExtra("themeId", skin.defaultTextColor)
            tryPremiumIntent.putExtra("trial_type", "hours")
            tryPremiumIntent.putExtra("hours", rcHelper.getTrialHours())
            tryPremiumIntent.putExtra("source_action", "widgets")
            tryPremiumActivityLauncher.launch(tryPremiumIntent)
        } else {
            // The toast appears only when the limit is reached and trials are also disabled; if
            // just one of these holds, the premium screen opens with no message.
            if (availableTrials >= maxTrials && !canTry) {
                Toast.makeText(requireContext(), R.string.your_trial_expired, Toast.LENGTH_LONG)
                    .show()
            }
            // A failure to start the premium screen is printed and swallowed, so the caller never
            // sees it.
            try {
                val intent0 = Intent(activity, PremiumActivity::class.java)
                intent0.putExtra("source_action", "widget_preview")
                startActivity(intent0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun pinWidget(skin: WidgetSkin) {
        val manager = AppWidgetManager.getInstance(requireContext())
        val provider = skin.provider

        // Returns without finishing the activity when pinning is unavailable, so the user stays on
        // the preview screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isRequestPinAppWidgetSupported) {
            return
        }

        com.zalrotra.common.Utilities.logDebug(
            context,
            "[theme] pending intent theme id " + skin.defaultTextColor
        )
        // Broadcast intent that is sent back once the widget is pinned.
        val intent = com.zalrotra.widgets.TaskWidgetPinnedReceiver.getLaunchIntent(
            requireContext(),
            skin.defaultTextColor,
            skin.themeLayoutId,
        )
        // From Android 12 a mutability flag is mandatory, and a mutable intent lets the system add
        // the new widget's id to the callback broadcast.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // On MIUI the callback intent's action is replaced with the launcher shortcut action.
        if (MiUiUtils.isMiUi()) {
            intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
        }
        // Prevent duplicated shortcuts.
        intent.putExtra("duplicate", false)
        // With request code 0 and FLAG_UPDATE_CURRENT, an earlier matching pending intent gets its
        // extras replaced, so the callback carries the most recently chosen skin.
        val successCallback = PendingIntent.getBroadcast(
            requireContext(),
            0,
            intent,
            flags
        )
        val extras = Bundle()
        // Skins at or above the theme-id threshold on MIUI are saved under widget id -100, and
        // that id is stored under "temp_external_widget" so it can be looked up by that key.
        if (skin.defaultTextColor >= appConfig.getThemeIdThreshold() && MiUiUtils.isMiUi()) {
            // use a temporary widget id and store the widget skin settings under it
            val tempWidgetId = -100
            prefs.putInt(tempWidgetId, "temp_external_widget")
            skin.widgetId = tempWidgetId
            viewModel.saveWidgetSkin(skin)
        }
        // getIdentifier returns 0 when no drawable has that name, and then no preview extra is
        // sent and the launcher shows its default preview.
        val resId = resources.getIdentifier(
            skin.previewImageFilename,
            "drawable",
            context?.packageName
        )
        if (resId != 0) {
            val preview = RemoteViews(context?.packageName, R.layout.widget_210_130)
            preview.setImageViewResource(R.id.widgetPreview, resId)
            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview)
        }
        manager.requestPinAppWidget(
            ComponentName(requireContext(), provider),
            extras,
            successCallback
        )
        // The activity finishes right after the request, without waiting for the user to accept
        // the pin.
        activity?.finish()
    }
}
