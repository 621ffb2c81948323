package com.zalrotra.weather.forecast.current

/**
 * The cards of the main screen. [id] is what the card layout setting ("weather_card_setup",
 * entries "id,visible,expanded;") stores and what the flavor's card lists name, so ids must stay
 * as they are and hold no ',' or ';'.
 */
enum class WeatherCards(val id: String) {
    CT_CURRENT("current"),
    CT_DAILY("daily"),
    CT_HOURLY("hourly"),
    CT_MINUTE("minute"),
    CT_ACTIVITIES("activities"),
    CT_AIR_QUALITY("air_quality"),
    CT_POLLEN("pollen"),
    CT_COMFORT("comfort"),
    CT_UV_INDEX("uv_index"),
    CT_WIND("wind"),
    CT_PRECIPITATION("precipitation"),
    CT_CLOUD_COVER("cloud_cover"),
    CT_HURRICANE_TRACKER("hurricane_tracker"),
    CT_MARINE("marine"),
    CT_SUN("sun"),
    CT_MOON("moon"),
    CT_PHOTOGRAPHY("photography"),
    CT_RADAR("radar"),
    /**
     * ScrollingLayout has no layout for this card, so the main page drops it even when the setting
     * shows it.
     */
    CT_NEWS("news")
}
