/*
 * Applies the color picked in a color picker dialog to the activity's widget skin when a dialog
 * button is clicked, and kind chooses which skin fields change. Each branch first reads the picker
 * color into activity.selectedRGB and copies it into the skin. It then tints the matching preview
 * swatch and calls refreshPreview last, so the preview is redrawn from the updated skin.
 */
package app.listeners

import android.content.DialogInterface
import com.zalrotra.transparentclockweather.skinning.widgetthemes.CustomThemeActivity
import com.zalrotra.widgets.colorpicker.ColorPickerDialog

class ColorPickerClickListener(val activity: CustomThemeActivity, val picker: ColorPickerDialog, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val kind = this.kind
        val picker = this.picker
        val activity = this.activity
        // Any kind other than 0, 1 or 2 falls to the else branch, so 3 and negative values both
        // set the text and sun colors.
        when (kind) {
            0 -> {
                activity.selectedRGB = picker.colorPickerView.getColor()
                val skin = activity.skin
                skin.widgetBgColor = activity.selectedRGB
                activity.binding.imgWidgetBgColor.setColorFilter(skin.widgetBgColor)
                activity.refreshPreview()
            }
            // One pick sets ten text-related skin fields to the same value, and only the weather
            // condition swatch is tinted to show it.
            1 -> {
                activity.selectedRGB = picker.colorPickerView.getColor()
                val skin2 = activity.skin
                skin2.nextEventColor = activity.selectedRGB
                skin2.weatherConditionColor = activity.selectedRGB
                skin2.nextAlarmColor = activity.selectedRGB
                skin2.systemInfoColor = activity.selectedRGB
                skin2.temperatureColor = activity.selectedRGB
                skin2.hiColor = activity.selectedRGB
                skin2.loColor = activity.selectedRGB
                skin2.detailsColor = activity.selectedRGB
                skin2.locationColor = activity.selectedRGB
                skin2.dateColor = activity.selectedRGB
                activity.binding.imgWeatherConditionColor.setColorFilter(skin2.weatherConditionColor)
                activity.refreshPreview()
            }

            2 -> {
                activity.selectedRGB = picker.colorPickerView.getColor()
                val skin3 = activity.skin
                skin3.baseColor = activity.selectedRGB
                activity.binding.imgBaseColor.setColorFilter(skin3.baseColor)
                // This is the only branch that writes to prefs: the base color is saved for this
                // widget id under the widgetAppIconsColor key, while the other branches change
                // only the in-memory skin.
                activity.prefs.saveWidgetInt(activity.widgetId, skin3.baseColor, "widgetAppIconsColor")
                activity.refreshPreview()
            }
            else -> {
                activity.selectedRGB = picker.colorPickerView.getColor()
                val skin4 = activity.skin
                skin4.textColor = activity.selectedRGB
                skin4.sunColor = activity.selectedRGB
                activity.binding.imgTextColor.setColorFilter(skin4.textColor)
                activity.refreshPreview()
            }
        }
    }
}
