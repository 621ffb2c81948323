package app.listeners

import android.widget.ImageView
import com.zalrotra.transparentclockweather.databinding.CustomWidgetBinding
import com.zalrotra.transparentclockweather.skinning.widgetthemes.CustomThemeActivity
import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.widgets.colorpicker.ColorPickerDialog
import com.zalrotra.widgets.colorpicker.ColorPickerView
import java.util.WeakHashMap

// The names ColorPickerClickListener uses for members of the custom theme screen, its binding,
// the colour picker dialog and the skin.

private val selectedColors = WeakHashMap<CustomThemeActivity, Int>()

/** The colour last picked on the screen; opaque white until a colour is picked. */
internal var CustomThemeActivity.selectedRGB: Int
    get() = selectedColors[this] ?: -1
    set(value) {
        // Weak keys let a closed screen be collected along with its entry; the default -1 is
        // 0xFFFFFFFF, opaque white.
        selectedColors[this] = value
    }

/** Re-renders the widget preview from the current skin. */
internal fun CustomThemeActivity.refreshPreview() = updatePreview()

internal val ColorPickerDialog.colorPickerView: ColorPickerView
    get() = colorPicker

/** Swatch of the widget background colour. */
internal val CustomWidgetBinding.imgWidgetBgColor: ImageView
    get() = widgetBackgroundColor

/** Swatch of the weather text and icon colour. */
internal val CustomWidgetBinding.imgWeatherConditionColor: ImageView
    get() = btnWeatherIconsColor

/** Swatch of the app icons (base) colour. */
internal val CustomWidgetBinding.imgBaseColor: ImageView
    get() = baseColor

/** Swatch of the text colour. */
internal val CustomWidgetBinding.imgTextColor: ImageView
    get() = btnFontColor

/**
 * Colour of the extended detail fields (dew point, air quality, sunrise and sunset); reads the
 * dew point colour, else the text colour.
 */
internal var WidgetSkin.detailsColor: Int
    get() = dewPointColor ?: textColor
    set(value) {
        // The getter reads only dewPointColor, so the four fields match only when they are set
        // through this property.
        dewPointColor = value
        airQualityIndexColor = value
        sunriseColor = value
        sunsetColor = value
    }
