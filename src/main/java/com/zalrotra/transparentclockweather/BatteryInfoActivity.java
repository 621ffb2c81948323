/*
 * Shows live battery details and opens the system power-usage screen from a button. A broadcast
 * receiver registered in onResume and unregistered in onPause hands each battery-changed intent to
 * updateBatteryInfo. That method reads the battery extras and writes plug state, level, charge
 * status, health, temperature, voltage and technology into their text views. Because
 * battery-changed is a sticky broadcast, registering delivers the latest state at once, so the
 * screen fills as soon as it resumes.
 */
package com.zalrotra.transparentclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.elrilin.ads.share.AdOptions;

import java.lang.ref.WeakReference;

import common.AdManager;
import common.AdsProvider;
import common.BaseActivity;
import common.Logger;
import common.TextJoiner;
import common.WeatherIconFactory;

public class BatteryInfoActivity extends BaseActivity
{

    public static final int DEFAULT_VALUE = 0;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes by action; the connect and disconnect handlers are empty, so only
            // battery-changed updates the screen.
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                updateBatteryInfo(BatteryInfoActivity.this, intent);
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                powerConnected();
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                powerDisconnected();
            }
        }
    };

    static void updateBatteryInfo(BatteryInfoActivity activity, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            bundle.getBoolean(BatteryManager.EXTRA_PRESENT);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            // Level defaults to -1 and scale to 0, so a missing value fails the validity test
            // below.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            final String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);

            // raw level, replaced by the percentage when level and scale are valid
            int levelPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Scales the level to a percentage: level 45 of scale 50 gives 90, and integer
            // division drops any fraction.
            if (level >= 0 && scale > 0) {
                levelPercent = level * 100 / scale;
            }

            TextView tvBatteryPlugged = (TextView) activity.findViewById(R.id.biPlugged);
            String s = activity.getResources().getString(R.string.bitPluggedNotPlugged);
            // Only AC and USB have their own text; any other plugged value, including 0, keeps the
            // not-plugged label.
            switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    s = activity.getResources().getString(R.string.bitPluggedAC);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    s = activity.getResources().getString(R.string.bitPluggedUSB);
                    break;
            }
            tvBatteryPlugged.setText(s);

            TextView tvPresent = (TextView) activity.findViewById(R.id.biPresent);
            s = activity.getResources().getString(R.string.bitYes);
            tvPresent.setText(s);

            TextView tvBattLevel = (TextView) activity.findViewById(R.id.biLevel);
            s = WeatherIconFactory.formatNumber(levelPercent) + "%";
            tvBattLevel.setText(s);

            TextView tvBattStatus = (TextView) activity.findViewById(R.id.biStatus);
            s = "Unknown";
            // Status codes outside the four listed cases show the literal Unknown.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    s = activity.getResources().getString(R.string.bitChargeCharging);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    s = activity.getResources().getString(R.string.bitChargeDischarging);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    s = activity.getResources().getString(R.string.bitChargeNotCharging);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    s = activity.getResources().getString(R.string.bitChargeFullyCharged);
                    break;
            }
            tvBattStatus.setText(s + "");

            TextView tvBattHealth = (TextView) activity.findViewById(R.id.biHealth);
            // Health starts at the good text, so codes not listed below also display as good.
            s = activity.getResources().getString(R.string.bitHealthGood);
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    s = activity.getResources().getString(R.string.bitHealthGood);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    s = activity.getResources().getString(R.string.bitHealthOverHeat);
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    s = activity.getResources().getString(R.string.bitHealthDead);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    s = activity.getResources().getString(R.string.bitHealthOverVoltage);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    s = activity.getResources().getString(R.string.bitHealthFailure);
                    break;
            }
            tvBattHealth.setText("" + s);

            TextView tvBattTemp = (TextView) activity.findViewById(R.id.biTemperature);
            // The extra is reported in tenths of a degree Celsius.
            tvBattTemp.setText("" + formatTemperature(temperature));

            TextView tvBattVolts = (TextView) activity.findViewById(R.id.biVoltage);
            // Voltage is shown as the raw millivolt figure.
            tvBattVolts.setText(voltage + " mV");

            TextView tvBattTech = (TextView) activity.findViewById(R.id.biTechnology);
            tvBattTech.setText("" + technology);

        } catch (Exception e) {
            // Any failure, such as a missing view, is logged through Logger, and fields already
            // set keep their text.
            Logger.logException(e, activity);
        }

    }

    /**
     * Integer division truncates tenths to whole Celsius before the conversion. For example, 287
     * becomes 28 °C, and 28 × 1.8 + 32 = 82.4 is cast to 82 °F; the two are joined through
     * TextJoiner.
     */
    private static String formatTemperature(int temperatureTenths) {
        int tempCelsius = temperatureTenths / 10;
        double tempFahrenheit = tempCelsius * 1.8 + 32;
        return TextJoiner.join(tempCelsius + " \u00b0C", " / ").append((int) tempFahrenheit).append(" ").append("\u00b0").append("F").toString();
    }

    private void powerConnected() {
    }

    private void powerDisconnected() {
    }

    private View.OnClickListener powerUsageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the system battery usage summary; if no activity handles it, the exception is
            // printed and nothing else happens.
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_info);

        setSupportActionBar(getToolbar());
        setHomeAsUpEnabled(true);
        setToolbarTitle(getResources().getString(R.string.batteryTitle));

        // banner ad
        AdManager adMobHelper = AdsProvider.getAdManager(getApplicationContext());
        AdOptions.Builder adOptions = new AdOptions.Builder(this);
        adOptions.setActivity(new WeakReference<>(this));
        adOptions.setLayoutId(R.id.adLayout);
        adOptions.setPlacement("BANNER_GENERAL");
        adMobHelper.showBanner(adOptions.build(), null);

        Button b = (Button) findViewById(R.id.btnPowerUsage);
        b.setOnClickListener(powerUsageClickListener);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registering here and unregistering in onPause limits updates to the time the screen is
        // in front and pairs each registration with one removal.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        super.onPause();

        unregisterReceiver(batteryReceiver);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button closes the screen; returning false leaves the item to normal menu
        // handling.
        if (item.getItemId() == android.R.id.home ) {
            // finish the activity
            finish();
        }
        return false;
    }
}
