/*
 * Routes list item clicks to one of three screens held in target, chosen by caseId: a font picker,
 * an app picker or a places autocomplete field. The clicked position i indexes that screen's own
 * list, and the row view and id are ignored. Both picker branches store the choice in per-widget
 * prefs and then finish their activity, while the autocomplete branch only records the selection
 * on the field.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.AdapterView

import com.zalrotra.transparentclockweather.skinning.widgetfont.FontInfo
import com.zalrotra.transparentclockweather.skinning.widgetfont.FontSelectionActivity
import com.zalrotra.utilities.ApplicationSelectionActivity
import com.zalrotra.weatherinterface.autocomplete.PlaceResult
import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView

class ItemClickListener(
    val target: Any,
    val caseId: Int,
) :
    AdapterView.OnItemClickListener {
    
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        when (caseId) {
            // Saves the chosen font name for the widget unless the activity only returns a
            // selection, then hands the name back as the "font" extra with RESULT_OK. The list
            // lookup sits outside the try, so its exceptions reach the caller.
            0 -> {
                (target as FontSelectionActivity).let { activity ->
                    val fontInfo = activity.fonts!![i] as FontInfo
                    try {
                        if (!activity.returnSelectionOnly) activity.prefs.setWidgetString(
                            activity.widgetId, "fontname",
                            fontInfo.fontName
                        )
                        val returnIntent = Intent().apply {
                            putExtra("font", fontInfo.fontName)
                        }
                        activity.setResult(Activity.RESULT_OK, returnIntent)
                        activity.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            
            // Saves the chosen app's package and activity class under the activity's own key
            // names. The activity finishes even when appList is null or saving throws.
            1 -> {
                (target as ApplicationSelectionActivity).let { activity ->
                    try {
                        activity.appList?.let {
                            val selAppInfo = (it[i] as ResolveInfo)
                            activity.prefs.setWidgetString(
                                activity.widgetId, activity.packageNameKey,
                                selAppInfo.activityInfo.packageName
                            )
                            activity.prefs.setWidgetString(
                                activity.widgetId, activity.classNameKey,
                                selAppInfo.activityInfo.name
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    activity.finish()
                }
            }
            
            else -> {
                (target as PlacesAutoCompleteTextView).let { textView ->
                    textView.selectedText = textView.text?.trim()?.toString()
                    // selectedText is the trimmed typed text. getOrNull gives a null place for a
                    // position past the end of places.
                    textView.selectedPlace = textView.places.getOrNull(i) as PlaceResult?
                }
            }
        }
    }
}
