/*
 * Quick settings activity that shows QuickPreferencesFragmentMain under a titled toolbar and sets
 * RESULT_OK with its launching intent. Leaving with Back runs finishWithResult, which refreshes
 * all widgets, opens the weather forecast if the launch intent asked for it, and then finishes.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.zalrotra.transparentclockweather.AlarmScheduler;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.ThemeHelper;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class QuickPreferencesActivity extends AppCompatActivity {

    /**
     * Static, so the flag outlives the instance that set it; each onCreate overwrites it from its
     * own intent.
     */
    private static boolean launchWeatherForecast = false;

    // navigation icon
    public View.OnClickListener navigationClickListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        ThemeHelper.applyTheme(this);

        Toolbar toolbar = findViewById(R.id.actionbar);
        toolbar.setTitle(R.string.quick_setup_category);
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new QuickPreferencesNavigationListener(this));


        // Added only on first creation; after a recreation, the fragment manager restores the
        // fragment it already has.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new QuickPreferencesFragmentMain())
                    .commit();
        }

        try {
            // Only the exact string "1" turns this on, and a missing extra gives false.
            launchWeatherForecast = "1".equals(getIntent().getStringExtra("launch_weather_forecast"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Set up front, so the launching intent is returned as the result however the activity
            // closes.
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widget refresh failures are only printed, so the forecast launch and finish still happen.
     */
    final void finishWithResult() {
        try {
            AlarmScheduler.updateAllWidgets(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (launchWeatherForecast) {
            Intent i = new Intent(getBaseContext(), WeatherForecastActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult instead of the superclass handler, so widgets
        // are refreshed before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
