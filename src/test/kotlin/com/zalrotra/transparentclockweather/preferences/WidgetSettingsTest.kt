/*
 * Runs Robolectric checks on the widget settings screens. Widgets are bound on the shadow
 * AppWidgetManager as Widget_4x2 instances with chosen ids. The tests click through
 * PreferencesActivity by preference key and check that Prefs stores each value under the widget id
 * after the activity pauses. Two further tests check that the skin picker survives being recreated
 * and that the backgrounds screen lists two built-in backgrounds.
 */
package com.zalrotra.transparentclockweather.preferences

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.Widget_4x2
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinSelectionActivity
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.colorpreferencecompat.ColorPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Settings > Widget settings edit the widget the user picked; the backgrounds screen lists the built-in ones. */
@RunWith(RobolectricTestRunner::class)
class WidgetSettingsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = Prefs.getInstance(app)

    /**
     * Binding each id to the Widget_4x2 provider makes the settings screens see these ids as
     * installed widgets.
     */
    private fun addWidgets(vararg ids: Int) = ids.forEach {
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(it, ComponentName(app, Widget_4x2::class.java))
    }

    /**
     * The fragment is looked up again on every call because clicks replace the page in
     * R.id.container; a reference kept from earlier would point at the old page.
     */
    private fun ActivityController<PreferencesActivity>.page() =
        get().supportFragmentManager.findFragmentById(R.id.container) as CoroutinePreferenceFragment

    private fun PreferenceFragmentCompat.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        // Idling runs the fragment transaction or dialog that the click posted, so the next page()
        // call sees the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun widgetColorsOpenAndStoreTheColourForThatWidget() {
        // Only widget 7 is bound, and the test clicks on without answering a chooser, unlike the
        // two-widget test below.
        addWidgets(7)
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        settings.page().click(app.getString(R.string.key_widget_settings))
        settings.page().click(app.getString(R.string.key_widget_color_settings))

        val colors = settings.page()
        assertTrue(colors is PreferencesFragmentWidgetColors)
        colors.findPreference<ColorPreferenceCompat>("timeColor")!!.setValue(Color.RED)
        // Pausing comes before the read because the stored value is expected to be written by
        // then.
        settings.pause()
        // The -1 default makes a value that was never stored for widget 7 fail the assertion.
        assertEquals(Color.RED, prefs.getInt(7, -1, "timeColor"))
    }

    @Test fun aSubPageOpenedFromSettingsStoresUnderThePickedWidget() {
        addWidgets(7, 8)
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        settings.page().click(app.getString(R.string.key_widget_settings))
        // the chooser lists both widgets; the user picks the second
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick takes no view, position 1 and id 1, so it picks the second row, which
        // is widget 8.
        chooser.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, settings.page().widgetId)

        settings.page().click(app.getString(R.string.key_widget_time_and_date_settings))
        // The subpage must carry widget 8 on from the page that opened it, not fall back to the
        // first widget.
        assertEquals(8, settings.page().widgetId)
        settings.page().click("displaySeconds")
        settings.pause()
        // The default read here is false, so only a click that stored true under widget 8 passes.
        assertTrue(prefs.getWidgetBoolean(8, "displaySeconds", false))
    }

    @Test fun theSkinPickerIsRebuiltAfterARotation() {
        addWidgets(7)
        val picker = Robolectric.buildActivity(WidgetSkinSelectionActivity::class.java,
            android.content.Intent(app, WidgetSkinSelectionActivity::class.java).putExtra("widget_id", 7)).setup()
        // recreate runs the activity through a configuration change such as a rotation; after
        // idling, R.id.content must hold a fragment again.
        picker.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.get().supportFragmentManager.findFragmentById(R.id.content) != null)
    }

    @Test fun theBackgroundsScreenListsTheBuiltInBackgrounds() {
        val screen = Robolectric.buildActivity(WeatherBackgroundSelectionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // themes can hold null entries, and only entries with the app's own package name count as
        // built in; their ids must be exactly 0 then 1.
        val builtIn = screen.themes!!.filterNotNull().filter { it.packageName == screen.packageName }
        assertEquals(listOf(0, 1), builtIn.map { it.id })
    }
}
