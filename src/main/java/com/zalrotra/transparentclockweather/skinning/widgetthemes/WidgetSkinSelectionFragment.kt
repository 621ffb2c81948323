/*
 * Runs the skin list. It asks the activity-scoped WidgetPreviewViewModel to load skins for the
 * widget, builds a list-style native ad loader and creates a WidgetSkinAdapter that reads from the
 * same view model. The adapter is attached to the RecyclerView only once skinsLiveData delivers a
 * Result.Success. Picking a skin saves it to the widget's settings through the view model, logs an
 * event and closes the host activity.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.resultValue
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.FragmentWidgetThemeSelectionBinding
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.WidgetSkin
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(Fragment::class)
class WidgetSkinSelectionFragment : Hilt_WidgetSkinSelectionFragment() {
    /**
     * activityViewModels returns the host activity's instance, so the adapter and this fragment
     * read the same widgetId, widgetSize and skin list.
     */
    private val viewModel: WidgetPreviewViewModel by activityViewModels()

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var myLocation: MyLocation

    @Inject
    lateinit var iabUtils: IABUtils

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var rcHelper: RcHelper

    @Inject
    lateinit var gaHelper: GaHelper
    lateinit var binding: FragmentWidgetThemeSelectionBinding
    /**
     * The style name is cached after the first lookup, so a re-created view in the same fragment
     * instance reuses it instead of asking rcHelper again.
     */
    private var adStyleName: String? = null

    @Inject
    lateinit var adHelper: AdHelper

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWidgetThemeSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.setHasFixedSize(true)
        binding.recycler.layoutManager = LinearLayoutManager(activity)

        // The location index is derived from the view model's widgetId. The loaded skins arrive
        // later through skinsLiveData, not as a return value.
        viewModel.loadWidgetData(
            WidgetConstants.getValidLocationIndex(
                requireContext(), prefs,
                viewModel.widgetId
            ), 1
        )

        val adBuilder = AdOptions.Builder(this)
            .activity(activity)
            .type("LIST")

        if (adStyleName == null) {
            adStyleName = rcHelper.getAdStyleName()
        }
        // The style is applied only when parse returns non-null; otherwise the builder keeps its
        // default.
        NadStyleParser.parse(adStyleName)?.let {
            adBuilder.style(it)
        }

        val adLoader = adHelper.getNativeAdLoader(adBuilder.build())

        val listener = object : onItemClickListener {
            override fun onItemClick(position: Int) {
                // The position indexes the same list the adapter counts. A null entry there is
                // ignored: nothing is saved and the screen stays open.
                val ts = viewModel.skinsLiveData.value?.resultValue()
                    ?.get(position) as WidgetSkin?
                if (ts != null) {
                    // If saving or logging throws, the stack trace is printed and the activity is
                    // not finished, so the picker stays open.
                    try {
                        viewModel.saveThemeToWidgetSettings(ts)

                        gaHelper.logEvent(
                            "select_widget_skin",
                            "item_id",
                            "skin" + ts.defaultTextColor
                        )
                        activity?.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val adapter = WidgetSkinAdapter(
            viewModel, appConfig, appSettings, rcHelper, prefs, myLocation, adLoader,
            listener, iabUtils
        )
        // The activity is the lifecycle owner, and if there is no activity nothing is observed.
        // Each Success sets the same adapter again, while other results leave the recycler
        // unchanged.
        activity?.let {
            viewModel.skinsLiveData.observe(it) { result ->
                if (result is Result.Success) {
                    binding.recycler.adapter = adapter
                }
            }
        }
    }

    /**
     * This is the click callback handed to the adapter. Its positions index the list in
     * skinsLiveData.
     */
    interface onItemClickListener {
        fun onItemClick(position: Int)
    }
}
