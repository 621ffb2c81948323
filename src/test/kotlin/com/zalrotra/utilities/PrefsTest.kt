/*
 * Checks Prefs and AppSettings under Robolectric: a value written for one widget stays with that
 * widget and off the plain key, integer reads parse stored text and fall back to a default, and
 * the temperature and wind units come from the stored choice or else from the locale's country.
 */
package com.zalrotra.utilities

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.transparentclockweather.skinning.widgetthemes.preview.setVisibilityFromPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = Prefs.getInstance(context)

    @Test fun widgetSettingsAreKeptPerWidget() {
        // A bare layout with one child of id 42, the view whose visibility setVisibilityFromPref
        // sets from the preference.
        val preview = FrameLayout(context).apply { addView(View(context).apply { id = 42 }) }
        prefs.setBoolean(7, "displayDateInfo", false)

        setVisibilityFromPref(preview, 42, prefs, 7, "displayDateInfo")
        assertEquals(View.GONE, preview.findViewById<View>(42).visibility)
        // Nothing is stored for 8, so the same key leaves the view shown.
        setVisibilityFromPref(preview, 42, prefs, 8, "displayDateInfo")
        assertEquals(View.VISIBLE, preview.findViewById<View>(42).visibility)

        prefs.remove(7, "displayDateInfo")
        assertTrue(prefs.getWidgetBoolean(7, "displayDateInfo", true))
        // The plain key, read without a widget, was not written by the widget calls, so it keeps
        // its default false.
        assertFalse(prefs.getBoolean("displayDateInfo", false))
    }

    @Test fun intsReadListPreferenceTextAndFallBackToTheDefault() {
        assertEquals(120, prefs.getInt(120, "refreshPeriod"))
        prefs.putString("refreshPeriod", "60")
        assertEquals(60, prefs.getInt(120, "refreshPeriod"))
        // The value is stored as text, as a list preference saves it; "never" does not parse as a
        // number, so the default 120 comes back.
        prefs.putString("refreshPeriod", "never")
        assertEquals(120, prefs.getInt(120, "refreshPeriod"))
    }

    @Test @Config(qualifiers = "en-rUS")
    fun unitsFollowTheStoredChoiceElseTheCountry() {
        // AppSettings is built before the writes below, yet reflects them, so it reads the
        // preferences at each access.
        val settings = AppSettings(context, prefs)
        assertFalse(settings.isCelsius)
        prefs.putString("temperatureUnit", "c")
        prefs.putString("windSpeedUnit", "Beaufort")
        assertTrue(settings.isCelsius)
        assertTrue(settings.windForceScale)
        assertTrue(settings.displaySettingsChanged)
    }
}
