/*
 * Plays the weather_updated sound after a successful weather update, but only when requestType is
 * 0 and the notifyOnWeatherUpdates preference (default false) is on.
 */
package com.zalrotra.transparentclockweather;

import android.content.Context;

import com.zalrotra.utilities.SoundPlayer;
import com.zalrotra.weather.WeatherUpdateListener;

final class PreferencesActivityClosure extends WeatherUpdateListener {
	@Override
	public final void onWeatherUpdated(Context context, boolean updated, int requestType) {
		if (updated) {
			if (requestType == 0) {
				if (AppState.prefs.getBoolean("notifyOnWeatherUpdates", false)) {
					SoundPlayer.play(context, R.raw.weather_updated);
				}
			}
		}
	}
}
