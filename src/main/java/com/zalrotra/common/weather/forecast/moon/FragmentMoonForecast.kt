/*
 * Shows the moon screen for the current forecast location: a date header, the phase image and
 * name, illumination, moon age, the next new and full moon dates, and a list of coming moon
 * phases. The view reaches the fragment on one of two paths: onCreateView and onViewCreated when
 * inflation is immediate, or onDeferredViewCreated when the base class inflates later. Either path
 * stores rootView and calls drawDetails. drawDetails observes the view model's moon data and fills
 * the header on each success, then calls drawMoonForecast, which builds the phase list adapter and
 * feeds it from moonPhasesLiveData.
 */
package com.zalrotra.common.weather.forecast.moon

import com.zalrotra.common.weather.forecast.BaseForecastFragment
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.MultiActionClickListener
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.iab.IABUtils
import com.zalrotra.sunmoon.MoonPhaseExt
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentMoonForecast : Hilt_FragmentMoonForecast(), View.OnClickListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Null until one of the two view-created paths stores the view; drawDetails and
     * drawMoonForecast return early while it is null.
     */
    var rootView: View? = null
    
    @Inject
    lateinit var iabUtils: IABUtils

    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * Scoped to this fragment, so the same view model and its live data survive view recreation
     * while the fragment lives.
     */
    val viewModel: MoonForecastViewModel by viewModels()

    /**
     * Handed to each MoonPhaseAdapter as its tryClickListener, wrapping this fragment as the click
     * target.
     */
    private val adapterCallback = MultiActionClickListener(this, 5)

    /**
     * Assigned in init, because the launcher has to exist before the fragment is created.
     */
    val activityLauncher: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int = R.layout.fragment_moon

    override fun onClick(v: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With deferred inflation the base class owns inflation and later calls
        // onDeferredViewCreated; this path must not inflate getLayoutId() itself.
        if (deferredInflation) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        // The base call runs for its side effects only; its returned view is discarded and the
        // layout is inflated below.
        super.onCreateView(inflater, container, savedInstanceState)

        try {
            // Paints the host activity's background view black; a failure is only printed, so view
            // creation still goes on.
            activity?.findViewById<View>(R.id.background_view)?.setBackgroundColor(Color.BLACK)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        Utilities.log(activity, "[wfa] fragment.onDestroyView $mode")
        // Detaching the saved root's children before super lets the next onCreateView inflate into
        // an empty parent; a root already detached has nothing to clear.
        (rootView?.parent as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In deferred mode, rootView and drawing are left to onDeferredViewCreated, so only one of
        // the two paths ever runs drawDetails for a view.
        if (deferredInflation) {
            return
        }

        rootView = view

        try {
            // Drawing is skipped when the fragment is no longer attached, since drawDetails needs
            // the activity for fonts, strings and formatting.
            if (getActivityOrNull() != null) {
                drawDetails()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDeferredViewCreated(view: View) {
        // Mirrors the guard in onViewCreated, so this path runs only when the base class inflates
        // the view.
        if (!deferredInflation) {
            return
        }

        rootView = view

        try {
            if (getActivityOrNull() != null) {
                drawDetails()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Exceptions from view lookup or font loading are printed and swallowed, leaving the screen
     * partly drawn instead of crashing.
     */
    fun drawDetails() {
        try {
            val rv = rootView
            val a = activity
            if (rv == null || a == null) return

            val tvDate = rv.findViewById<TextView>(R.id.tvDate)
            val tvPhase = rv.findViewById<TextView>(R.id.tvPhase)
            val tvAge = rv.findViewById<TextView>(R.id.tvAge)
            val tvTitleNextNewMoon = rv.findViewById<TextView>(R.id.tvTitleNextNewMoon)

            // moon light
            val tvIllumination = rv.findViewById<TextView>(R.id.tvIllumination)

            val tvTitleNextFullMoon = rv.findViewById<TextView>(R.id.tvTitleNextFullMoon)
            val tvNextNewMoon = rv.findViewById<TextView>(R.id.tvNextNewMoon)
            val tvNextFullMoon = rv.findViewById<TextView>(R.id.tvNextFullMoon)
            val tvNextFullMoonDate = rv.findViewById<TextView>(R.id.tvNextFullMoonDate)
            val ivMoonImage = rv.findViewById<ImageView>(R.id.ivMoonImage)

            // All nine text views get the same typeface, loaded through FontCache from the
            // application context.
            tvDate.typeface = FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvPhase.typeface = FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvAge.typeface = FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvTitleNextNewMoon.typeface =
                FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvIllumination.typeface = FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvTitleNextFullMoon.typeface =
                FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvNextNewMoon.typeface = FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvNextFullMoon.typeface =
                FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")
            tvNextFullMoonDate.typeface =
                FontCache.loadTypeface(a.applicationContext, "roboto-regular.ttf")

            // The observer is bound to the view lifecycle, so it is dropped in onDestroyView; if
            // moonDataLiveData is null, nothing is observed and the header stays empty.
            viewModel.moonDataLiveData
                ?.observe(viewLifecycleOwner) { result ->
                    if (result is Result.Success) {
                        // A success with null data is skipped, and any non-success result leaves
                        // the views as they are.
                        val moonData = result.data
                        moonData?.let {
                            val calendar = Calendar.getInstance()

                            // The first location, when it follows the device (my location), keeps
                            // the device clock; otherwise the calendar is moved into the
                            // location's timezone so the header date matches that place.
                            if (mode != 0 || !appSettings.useMyLocation) {
                                CalendarUtilities.setTimezone(calendar, location.timezone)
                            }

                            val sdf = SimpleDateFormat(appSettings.dateFormat)
                            // The weekday is read after the timezone change, so it matches the
                            // same day the date formatter prints.
                            val mdm = WeatherUtilities.getShortWeekday(calendar.get(Calendar.DAY_OF_WEEK), a)

                            // date
                            tvDate.text = mdm.uppercase(Locale.getDefault()) + " " + sdf.format(calendar.time)

                            // Illumination and age come from this calculation for the location's
                            // timezone, while the phase icon and name below come from
                            // moonData.moonPhase.
                            val moonPhases = MoonPhaseExt(
                                CalendarUtilities.getCalendar(
                                    location.timezone
                                )
                            )

                            // phase image
                            val moonPhase = MoonPhaseUtilities.getPhaseIcon(
                                R.drawable.moon_phase_1,
                                moonData.moonPhase,
                                location.latitude
                            )
                            ivMoonImage.setImageResource(moonPhase)
                            ivMoonImage.visibility = View.VISIBLE

                            tvPhase.text = MoonPhaseUtilities.getPhaseName(
                                a,
                                moonData.moonPhase
                            )

                            // illumination
                            tvIllumination.text =
                                DecimalFormat("0.0").format(abs(moonPhases.illumination)) + "%"

                            // next new moon
                            tvNextNewMoon.text =
                                SimpleDateFormat(appSettings.dateFormat).format(moonData.nextNewMoonDate)

                            // next full moon
                            val sdf2 = SimpleDateFormat(appSettings.dateFormat)
                            tvNextFullMoonDate.text = sdf2.format(moonData.nextFullMoonDate)

                            // moon age
                            tvAge.text = resources.getString(
                                R.string.moon_age, DecimalFormat("0.0").format(
                                    moonPhases.moonAge.toDouble()
                                )
                            )

                            // Runs after every successful moon data emission, once the header is
                            // filled.
                            drawMoonForecast()
                        }
                    }
                }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns early without a stored view or an attached activity, and returns without error when
     * the layout has no recycler_view.
     */
    fun drawMoonForecast() {
        val rv = rootView
        val a = activity
        if (rv == null || a == null) return

        viewModel.let { vm ->
            val recyclerView = rv.findViewById<RecyclerView>(R.id.recycler_view) ?: return
            recyclerView.setHasFixedSize(true)
            // The adapter is given the location's timezone and its latitude as a Double, plus the
            // view model's forecastDays.
            val adapter = MoonPhaseAdapter(
                context = a,
                appConfig = appConfig,
                appSettings = appSettings,
                prefs = prefs,
                timezone = location.timezone,
                latitude = location.latitude.toDouble(),
                tryClickListener = adapterCallback,
                iabUtils = iabUtils,
                forecastDays = vm.forecastDays
            )
            // A grid with a span count of 1 lays the items out as a single column.
            recyclerView.layoutManager = GridLayoutManager(a, 1)
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = adapter
            // Only successful results replace the list; other results keep what is already shown.
            vm.moonPhasesLiveData.observe(viewLifecycleOwner) { result ->
                if (result is Result.Success) {
                    adapter.submitList(result.data)
                }
            }
        }
    }

    /**
     * The Activity Result API requires registration before the fragment reaches the created state,
     * which is why both calls sit in init; both callbacks are empty, so returned results are not
     * acted on.
     */
    init {
        val resultCallback = ActivityResultCallback<ActivityResult> { }
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), resultCallback)
    }
}
