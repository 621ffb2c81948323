package com.zalrotra.weatherbackgrounds

import android.content.Context
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.model.BackgroundInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The downloadable weather backgrounds (asset-pack themes), listed as a JSON array in the remote
 * value [KEY_BACKGROUNDS]. The parsed list is kept until that value changes.
 */
object WeatherBackgroundsData {

    private const val KEY_BACKGROUNDS = "weather_backgrounds_data"

    private val gson = Gson()
    private val listType = object : TypeToken<List<BackgroundInfo>>() {}.type

    private var cachedJson: String? = null
    private var cachedBackgrounds: List<BackgroundInfo>? = null

    /**
     * The downloadable backgrounds, or null when none are configured. Throws
     * com.google.gson.JsonSyntaxException when the remote value is not a valid list.
     */
    @Synchronized
    fun getBackgrounds(context: Context, rcHelper: RcHelper): List<BackgroundInfo>? {
        val json = rcHelper.remoteConfig.getString(KEY_BACKGROUNDS)
        // An unchanged value returns the cached list, null included, without parsing again.
        if (json == cachedJson) return cachedBackgrounds
        // Gson gives null for an empty or blank value.
        val backgrounds: List<BackgroundInfo>? = gson.fromJson(json, listType)
        Utilities.log(context, "[wbg] [json] backgrounds = ${backgrounds?.size ?: 0}")
        // Stored only after a successful parse. When fromJson throws, the old cache stays and the
        // next call parses again.
        cachedJson = json
        cachedBackgrounds = backgrounds
        return backgrounds
    }
}
