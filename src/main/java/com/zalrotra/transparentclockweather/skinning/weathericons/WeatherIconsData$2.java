/*
 * Gson type token that keeps the full List<WeatherIconData> type so a JSON array can be read into
 * it.
 */
package com.zalrotra.transparentclockweather.skinning.weathericons;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import shared.WeatherIconData;

class WeatherIconsData$2 extends TypeToken<List<WeatherIconData>> {
    WeatherIconsData$2() {
    }
}
