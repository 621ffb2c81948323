package com.zalrotra.transparentclockweather;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that returns the factory supplying the calendar widget's row views.
 */

public class WidgetCalendarService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is built per bind request, so each widget gets its own copy of the
        // intent's extras.
        return new CalendarRemoteViewsFactory(this,intent);
    }

}
