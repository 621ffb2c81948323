package com.zalrotra.transparentclockweather.widget

import android.content.Intent
import android.widget.RemoteViewsService
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.CalendarEventProvider
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Feeds the calendar event list of the 4x2 calendar widget. The bind intent carries the widget id
 * in the "widget_id" extra; each bind gets its own [CalendarEventProvider].
 */
@AndroidEntryPoint(RemoteViewsService::class)
class WidgetCalendarService : Hilt_WidgetCalendarService() {

    @Inject lateinit var prefs: Prefs
    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var appSettings: AppSettings

    /**
     * A new provider is made for each bind, so each widget's list reads its own "widget_id". Hilt
     * has set the injected fields before this runs.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        CalendarEventProvider(this, intent, prefs, appConfig, appSettings)
}
