/*
 * Click listener that hides the popup layout, logs an app_engagement event and routes a new
 * main-activity intent through the activity's handler.
 */
package app.listeners

import android.view.View

/**
 * Hides the add-widget popup, logs the engagement and relaunches the activity's target screen.
 */
class WidgetPopupClickListener(
    val layout: androidx.constraintlayout.widget.ConstraintLayout,
    val activity: com.zalrotra.weatherinterface.WeatherForecastActivity,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val layout = this.layout
        val activity = this.activity
        layout.visibility = View.GONE
        activity.getAnalytics().logEvent("app_engagement", "action", "show_add_widget_popup")
        // The new intent replaces the activity's stored intent and carries
        // launch_from_widget_popup=true, so handleIntent sees the popup as its origin.
        activity.intent = android.content.Intent(activity, activity.appConfig.getMainActivityClass())
            .putExtra("launch_from_widget_popup", true)
        activity.handleIntent(activity.intent)
    }
}
