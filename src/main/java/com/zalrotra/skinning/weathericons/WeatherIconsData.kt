package com.zalrotra.skinning.weathericons

import android.content.Context
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The downloadable weather icon sets (add-on themes), listed as a JSON array of objects in the
 * remote value [KEY_ICON_SETS]. The parsed list is kept until that value changes.
 */
object WeatherIconsData {

    private const val KEY_ICON_SETS = "weather_icons_data"

    private val gson = Gson()
    private val listType = object : TypeToken<List<JsonObject>>() {}.type

    /**
     * Both are read and written only inside the synchronized getter, and always updated together.
     */
    private var cachedJson: String? = null
    private var cachedIconSets: List<JsonObject>? = null

    /**
     * One JSON object per downloadable icon set, or null when none are configured. Throws
     * com.google.gson.JsonSyntaxException when the remote value is not a list of objects.
     */
    @Synchronized
    fun getIconSets(context: Context, rcHelper: RcHelper): List<JsonObject>? {
        val json = rcHelper.remoteConfig.getString(KEY_ICON_SETS)
        // The raw remote string is the cache key. An unchanged value returns the earlier result,
        // null included, without parsing again.
        if (json == cachedJson) return cachedIconSets
        // Gson gives null for an empty or blank value.
        val iconSets: List<JsonObject>? = gson.fromJson(json, listType)
        Utilities.log(context, "[ico] [json] icon sets = ${iconSets?.size ?: 0}")
        // The cache is updated only after a parse succeeds, so a malformed value is parsed, and
        // throws, again on every call.
        cachedJson = json
        cachedIconSets = iconSets
        return iconSets
    }
}
