/*
 * Shows a splash screen while a background task starts. It loads the splash layout, hides every
 * provider attribution panel, then shows the shared attribution panel and the one panel for the
 * weather provider that WeatherProviderResolver returns. It then makes the window fullscreen and
 * starts a SplashLoadTask bound to this activity. If the resolved provider is none of the four
 * checked values, no attribution is shown at all.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.WeatherProviderResolver;
import com.zalrotra.weather.WeatherProvider;

public class WeatherForecastActivityLauncher extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the window background so only the splash layout's own drawing is visible.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.splash_screen);

        ((LinearLayout)findViewById(R.id.attributionLayout)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.wunLayout)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.yrnoLayout)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.forecaLayout)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.owmLayout)).setVisibility(View.GONE);

        // Show the attribution of the active weather provider
        if (WeatherProviderResolver.resolve(this) == WeatherProvider.FORECA) {
            ((LinearLayout)findViewById(R.id.attributionLayout)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.forecaLayout)).setVisibility(View.VISIBLE);
        } else if (WeatherProviderResolver.resolve(this) == WeatherProvider.WUN) {
            ((LinearLayout)findViewById(R.id.attributionLayout)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.wunLayout)).setVisibility(View.VISIBLE);
        } else if (WeatherProviderResolver.resolve(this) == WeatherProvider.YR) {
            ((LinearLayout)findViewById(R.id.attributionLayout)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.yrnoLayout)).setVisibility(View.VISIBLE);
        } else if (WeatherProviderResolver.resolve(this) == WeatherProvider.OWM) {
            ((LinearLayout)findViewById(R.id.attributionLayout)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.owmLayout)).setVisibility(View.VISIBLE);
        }

        // Hides the status bar for the splash; because the mask equals the flag, only the
        // fullscreen bit changes and other window flags are kept.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                			 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The task gets this activity and is started last, once the layout and window are set up.
        SplashLoadTask task = new SplashLoadTask(WeatherForecastActivityLauncher.this);
        task.start();
    }

    /**
     * Only delegates to the superclass; resume and pause add no behaviour of their own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
}
