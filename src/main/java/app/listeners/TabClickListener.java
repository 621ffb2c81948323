package app.listeners;

import android.view.View;

import com.yandex.div.internal.widget.tabs.TabView;

/**
 * Clicks have no visible effect; the view argument is never used.
 */
public final class TabClickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Reads the tab view's static field; the value itself is not used.
        int tabViewValue;
        tabViewValue = TabView.o;
    }
}
