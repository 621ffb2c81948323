/*
 * Closes the background selection activity on any click, whichever view was tapped.
 */
package app.listeners

import android.view.View
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity

class BackgroundSelectionClickListener(
    private val activity: WeatherBackgroundSelectionActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.finish()
    }
}
