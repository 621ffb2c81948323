package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.zalrotra.utilities.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import javax.inject.Inject

/**
 * Base of the settings screens: a preference fragment with a coroutine scope that lives until the
 * fragment is destroyed. It holds the app prefs, the widget the screen edits (-1 for none, read
 * from the "widget_id"/"widget_size" arguments or the activity's intent) and sets the title and
 * icon of the host activity's action bar.
 */
abstract class CoroutinePreferenceFragment : PreferenceFragmentCompat(),
    CoroutineScope by MainScope() {

    /** Injected into the subclasses, which are the Hilt entry points. */
    @Inject
    @get:JvmName("prefsValue")
    lateinit var prefs: Prefs

    /**
     * -1 means the screen edits no widget.
     */
    var widgetId: Int = -1
    var widgetSize: Int = -1

    // Other names of widgetId and widgetSize used by the screens.
    var mWidgetId: Int
        get() = widgetId
        set(value) { widgetId = value }
    var mWidgetSize: Int
        get() = widgetSize
        set(value) { widgetSize = value }
    val currentWidgetId: Int
        get() = widgetId

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        val intent = activity?.intent
        // A widget_id argument wins over the intent extra. An argument of -1, or none, falls back
        // to the intent.
        widgetId = args?.getInt("widget_id", -1)?.takeIf { it != -1 }
            ?: intent?.getIntExtra("widget_id", -1) ?: -1
        widgetSize = args?.getInt("widget_size", -1)?.takeIf { it != -1 }
            ?: intent?.getIntExtra("widget_size", -1) ?: -1
        // Set before super.onCreate, so the values are ready in onCreatePreferences and in the
        // subclasses' onCreate after their super call.
        super.onCreate(savedInstanceState)
    }

    /** The screens add their XML in onCreate with addPreferencesFromResource, so nothing here. */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onDestroy() {
        // Cancels every coroutine started in this scope. Launches after this are cancelled at
        // once.
        cancel()
        super.onDestroy()
    }

    /**
     * The property getter is renamed prefsValue on the JVM, because its default name, getPrefs,
     * would clash with this function.
     */
    fun getPrefs(): Prefs = prefs

    fun prefs(): Prefs = prefs

    fun getAppPreferences(): Prefs = prefs

    /** Shows [title] in the host activity's action bar. */
    fun setToolbarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /**
     * These title aliases all call setToolbarTitle. None does anything when the host is not an
     * AppCompatActivity or has no action bar.
     */
    fun setTitle(title: String) = setToolbarTitle(title)

    fun setFragmentTitle(title: String) = setToolbarTitle(title)

    fun setPageTitle(title: String) = setToolbarTitle(title)

    fun setScreenTitle(title: String) = setToolbarTitle(title)

    fun setPreferenceTitle(title: String) = setToolbarTitle(title)

    /** Shows [icon] as the action bar icon of the host activity. */
    fun setToolbarIcon(@DrawableRes icon: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setIcon(icon)
    }

    /**
     * These icon aliases all call setToolbarIcon, with the same no-op when there is no support
     * action bar.
     */
    fun setIcon(@DrawableRes icon: Int) = setToolbarIcon(icon)

    fun setPageIcon(@DrawableRes icon: Int) = setToolbarIcon(icon)

    fun setScreenIcon(@DrawableRes icon: Int) = setToolbarIcon(icon)

    fun setPreferenceIcon(@DrawableRes icon: Int) = setToolbarIcon(icon)

    /** Uses [icon] for the action bar's up (navigation) button. */
    fun setNavIcon(@DrawableRes icon: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(icon)
    }
}
