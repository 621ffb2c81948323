/*
 * Turns a numeric weather condition code, wind readings and a day/night flag into one fully built
 * WeatherAnimation. The public entry point scales the wind speed, maps the code to a layout name
 * and a period suffix, then hands everything to buildAnimation. buildAnimation picks one data
 * source per call. If a theme prefix is stored in Prefs, it parses an XML document from a Play
 * asset pack and reads that theme's files; otherwise it reads named resources from the given
 * package through AssetsUtils. Every layer (clouds, particles, planets, stars, thunder and others)
 * is found by a key built from "ad_" + layoutType + period, and each entry is a positional string
 * array turned into an Lw* object. The object keeps no fields, so each call builds fresh layers,
 * bitmaps and sound players.
 */
package com.zalrotra.animations

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import app.listeners.MiscUtils
import app.listeners.TextFormatter
import com.zalrotra.utilities.Prefs
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import net.elrilin.weather.animation.AssetsUtils
import net.elrilin.weather.animation.WeatherAnimation
import net.elrilin.weather.animation.WeatherSoundPlayer
import net.elrilin.weather.animation.XmlParser
import net.elrilin.weather.animation.XmlUtils
import net.elrilin.weather.animation.lw.LwCloudAnimation
import net.elrilin.weather.animation.lw.LwParticleAnimation
import net.elrilin.weather.animation.lw.LwPlanetAnimation
import net.elrilin.weather.animation.lw.LwThunderAnimation
import org.w3c.dom.Document

/**
 * Stateless holder. All members are exposed as static methods for Java callers, and every
 * animation piece is rebuilt from resources or XML on each call.
 */
object WeatherAnimationHelper {

    /**
     * Builds the animation for one weather reading. Wind direction, screen size and sound flag
     * pass through unchanged. Only the wind speed is rescaled, and only the weather code decides
     * which layout name is used.
     */
    @JvmStatic
    fun createWeatherAnimation(
        context: Context,
        prefs: Prefs,
        appPackage: String,
        weatherCode: Int,
        isSoundEnabled: Boolean,
        windSpeed: Float,
        windDir: Int,
        isNight: Boolean,
        screenWidth: Int,
        screenHeight: Int
    ): WeatherAnimation {
        // Caps the speed at 170 before scaling. For example, 200 becomes 170 and then 170 * 170 /
        // 65 = 444.6, truncated to 444.
        var adjustedWindSpeed = if (windSpeed > 170) 170f else windSpeed
        // A reading of exactly zero is raised to 1, so a calm reading scales to 1 * 170 / 65 = 2.6
        // and truncates to 2 instead of 0.
        if (windSpeed == 0f) adjustedWindSpeed = 1f
        // Rescales so that an input of 65 maps to 170. For example, 30 becomes 78.46 and then 78
        // after toInt.
        adjustedWindSpeed = (adjustedWindSpeed * 170f / 65f)
        val windSpeedInt = adjustedWindSpeed.toInt()

        // This suffix is appended to the layout name in every resource key. For example, layout
        // "rain" at night looks up "ad_rain_night_background".
        val daynight = if (isNight) "_night" else "_day"

        // Several codes share a layout: 2, 4 and 6 all give cloudy_partly; 10 and 42 give
        // rain_chance; 11, 13 and 56 give rain_light; 19, 21 and 43–45 give storm_heavy; 32, 33
        // and 46 give snow_icy; 54 and 34–38 give fog. Codes with no branch, such as 1, 3, 41, 47,
        // 49–52, 55 or anything negative, fall through to "clear".
        return when (weatherCode) {
            0 -> {
                // Code 0 passes an empty period, so its keys have no day or night part, for
                // example "ad_unavailable_background", and the isNight flag only affects the "n_"
                // or "d_" letter in the background file name.
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "unavailable", "")
            }
            2 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "cloudy_partly", daynight)
            }
            53, 48 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "windy", daynight)
            }
            56 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain_light", daynight)
            }
            54 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "fog", daynight)
            }
            4,6 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "cloudy_partly", daynight)
            }
            5,9 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "cloudy_mostly", daynight)
            }
            7,8 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "cloudy", daynight)
            }
            10 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain_chance", daynight)
            }
            11,13 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain_light", daynight)
            }
            12 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain", daynight)

            }
            14,15,17,18 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain_heavy", daynight)
            }
            16,20 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "storm_chance", daynight)
            }
            19,21 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "storm_heavy", daynight)
            }
            22 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "thunderstorm", daynight)
            }
            23 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_chance", daynight)
            }
            24 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_light", daynight)
            }
            25 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow", daynight)
            }
            26,27 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_heavy", daynight)
            }
            28,29,30,31 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_hail", daynight)
            }
            34,35,36,37,38 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "fog", daynight)
            }
            39 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_flurries", daynight)
            }
            40 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "storm_sand", daynight)
            }
            42 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "rain_chance", daynight)
            }
            43,44,45 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "storm_heavy", daynight)
            }
            46 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_icy", daynight)
            }
            32,33 -> {
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "snow_icy", daynight)
            }
            else -> {
                // The fallback for any unmatched code still applies the day or night suffix,
                // giving keys such as "ad_clear_day_clouds".
                buildAnimation(context, prefs, appPackage, isNight, isLandscape(context), isSoundEnabled,
                    windSpeedInt, windDir, screenWidth, screenHeight, "clear", daynight)
            }
        }
    }

    /**
     * Assembles every animation layer for one layout and period. Each layer follows the same
     * pattern: read a list of entry names under a key, read each entry's string array, check a
     * minimum length, then copy positional values into a builder or animation object. A missing
     * list leaves that layer null. A non-numeric value where toInt or toFloat is applied throws
     * NumberFormatException and aborts the whole build.
     */
    @JvmStatic
    fun buildAnimation(
        context: Context,
        prefs: Prefs,
        appPackage: String,
        isNight: Boolean,
        isLandscape: Boolean,
        isSoundEnabled: Boolean,
        windSpeed: Int,
        windDir: Int,
        width: Int,
        height: Int,
        layoutType: String,
        period: String
    ): WeatherAnimation {

        // Starts as the caller's package. The theme branch replaces it with this app's own
        // package, and every later lookup, bitmap load and the returned packageName use whichever
        // value is in force.
        var currentPackage = appPackage
        // This player is always built with the original appPackage, even on the theme path. It is
        // shared by the fly particles and by the moving and spinning objects loaded further down.
        val soundPlayer = WeatherSoundPlayer(context, appPackage)
        // An empty prefix, which is the default when the preference is absent, selects the
        // resource path and leaves parser null for the rest of the method.
        val themeAssetPrefix = prefs.getString("weatherBackgroundAssetPrefixName", "")

        val backgroundModuleName = prefs.getString("weatherBackgroundModuleName", "")
        val fileDirectory: String
        val parser: Document?
        // A theme from an asset pack brings its own animation data document and image files
        if (themeAssetPrefix.isNotEmpty()) {
            // Asks the Play asset pack manager where the named module is stored. getPackLocation
            // returns null when the pack is not available on the device.
            val pack = AssetPackManagerFactory.getInstance(context.applicationContext).getPackLocation(backgroundModuleName)
            // An unavailable pack, or a location without an assets path, falls back to an empty
            // path string, which is then joined with "/" to form fileDirectory.
            val packPath = if (pack != null) pack.assetsPath() ?: "" else ""
            // For example, prefix "t1", period "_day" and layout "fog" give the document name
            // "t1_anim_data_day_fog". It is resolved relative to the pack's assets directory.
            val xmlFilename = themeAssetPrefix + "_anim_data" + period + "_" + layoutType
            fileDirectory = MiscUtils.concat(packPath, "/")
            parser = XmlParser.parse(context, fileDirectory + xmlFilename)
            // Themed image and data files come from fileDirectory, so the remaining resource
            // lookups (dimensions, non-prefixed files) are made against this app's own package.
            currentPackage = context.packageName
        } else {
            fileDirectory = ""
            parser = null
        }

        // Every "parser == null" check below picks between the two sources with the same key. Both
        // getString variants may return null, and that is handled as "no background".
        val background = if (parser == null) {
            AssetsUtils.getString(context, currentPackage, "ad_" + layoutType + period + "_background")
        } else {
            XmlParser.getString("ad_" + layoutType + period + "_background", parser)
        }
        // A null or empty background name produces an empty file name, not a missing value, so
        // WeatherAnimation.background is never null.
        val backgroundImage = when {
            background != null && background.isNotEmpty() -> {
                if (themeAssetPrefix.isEmpty()) {
                    // The five pieces passed here follow the same order as the themed branch
                    // below: "bg_", the day or night letter, the name, the orientation suffix and
                    // ".jpg".
                    TextFormatter.concatFive(
                        "bg_",
                        if (isNight) "n_" else "d_",
                        background,
                        if (isLandscape) "_land" else "_port",
                        ".jpg"
                    )
                } else {
                    // Themed names carry the prefix. For example, with prefix "t1" the value
                    // "t1_rain" becomes "rain", and a day portrait image resolves to
                    // "t1_bg_d_rain_port.jpg". A value without the prefix is kept whole.
                    val shortName = background.removePrefix(themeAssetPrefix + "_")
                    themeAssetPrefix + "_bg_" + (if (isNight) "n_" else "d_") + shortName +
                        (if (isLandscape) "_land" else "_port") + ".jpg"
                }
            }
            else -> ""
        }

        val backgroundXml = if (parser == null) {
            AssetsUtils.getString(context, currentPackage, "ad_" + layoutType + period + "_background_xml")
        } else {
            XmlParser.getString("ad_" + layoutType + period + "_background_xml", parser)
        }
        val backgroundXmlSize: Int = backgroundXml?.length ?: 0
        // The list holds names of further entries, and each named entry is a string array of cloud
        // properties read in the loop below.
        val clouds = if (parser == null) {
            AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_clouds")
        } else {
            XmlParser.getStringArray("ad_" + layoutType + period + "_clouds", parser)
        }
        var cloudsLw: Array<LwCloudAnimation?>? = null
        if (clouds != null && clouds.isNotEmpty()) {
            // Sized to the full name list. Entries with fewer than eight properties are skipped
            // without advancing cloudIndex, so the array can end with null slots, unlike the
            // planet array, which is filtered.
            cloudsLw = Array(clouds.size) { null }
            var cloudIndex = 0
            for (cloudName in clouds) {
                val props = if (parser == null) {
                    AssetsUtils.getStringArray(context, currentPackage, cloudName)
                } else {
                    XmlParser.getStringArray(cloudName, parser)
                }
                // Required positions: 0 is the image name, 1 the width, 2 the max width and
                // offset, 3 the offset factor, 4 top, 5 bottom, 6 clockwise flag and 7 alpha.
                // Position 8 (order) and position 9 (speed) are optional.
                if (props != null && props.size >= 8) {
                    val icon = props[0]
                    val builder = LwCloudAnimation.Builder()
                    // These defaults are all overwritten or only used when the optional positions
                    // are absent. Order 80 survives unless position 8 holds a positive number.
                    builder.top = 0
                    builder.bottom = 0
                    builder.offset = 0
                    builder.offsetFactor = 0.0f
                    builder.maxWidth = 0
                    builder.alpha = 1.0f
                    builder.speed = 0
                    builder.direction = 0
                    builder.order = 80
                    builder.clockwise = true
                    builder.context = context
                    builder.fileDirectory = fileDirectory
                    // Positions 1, 2, 4 and 5 hold names of dimension resources, not numbers, and
                    // are resolved against currentPackage.
                    builder.width = AssetsUtils.getDimension(context, currentPackage, props[1])
                    builder.maxWidth = AssetsUtils.getDimension(context, currentPackage, props[2])
                    val offsetValue = AssetsUtils.getDimension(context, currentPackage, props[2])
                    val offsetFactorValue = props[3].toFloat()
                    builder.offset = offsetValue
                    builder.offsetFactor = offsetFactorValue
                    builder.top = AssetsUtils.getDimension(context, currentPackage, props[4])
                    builder.bottom = AssetsUtils.getDimension(context, currentPackage, props[5])
                    // Only the exact string "1" means clockwise; "true", "0" or an empty string
                    // all give false.
                    builder.clockwise = props[6] == "1"
                    builder.alpha = props[7].toFloat()
                    builder.speed = windSpeed
                    // Collapses the wind angle to two directions: any value below 180, including
                    // negatives, gives 0, and 180 and above gives 1.
                    builder.direction = if (windDir < 180) 0 else 1
                    if (props.size > 8) {
                        // An empty order field or a value of 0 or below keeps the default 80. A
                        // non-empty non-numeric value throws.
                        val parsedOrder = if (TextUtils.isEmpty(props[8])) -1 else props[8].toInt()
                        if (parsedOrder > 0) {
                            builder.order = parsedOrder
                        }
                    }
                    if (props.size > 9) {
                        // Position 9 replaces the scaled wind speed with a per-cloud value, and an
                        // empty field means 50, which later becomes a cloud speed of exactly 2.0.
                        builder.speed = if (TextUtils.isEmpty(props[9])) 50 else props[9].toInt()
                    }
                    val order = builder.order
                    val cloud = LwCloudAnimation()
                    cloud.started = false
                    cloud.screenWidth = width
                    cloud.context = context
                    var cloudWidth = builder.width
                    cloud.width = cloudWidth
                    cloud.top = builder.top
                    cloud.offset = builder.offset
                    val offsetFactor = builder.offsetFactor
                    var maxWidth = builder.maxWidth
                    val bottom = builder.bottom
                    cloud.alpha = builder.alpha
                    val speed = builder.speed
                    val direction = builder.direction
                    cloud.direction = direction
                    cloud.clockwise = builder.clockwise
                    cloud.order = order
                    cloud.imageName = icon
                    val directory = builder.fileDirectory
                    // The extension is added only when missing, so "cloud_1" and "cloud_1.png"
                    // load the same file.
                    if (!icon.endsWith(".png")) {
                        cloud.imageName = icon + ".png"
                    }
                    // Scales the integer speed so that 50 maps to 2.0. For example, the maximum
                    // scaled wind of 444 gives 444 * 2 / 50 = 17.76.
                    cloud.speed = speed * 2.0f / 50.0f
                    // A bottom value only takes effect when top is exactly 0. It is then stored as
                    // a negative top, for example bottom 40 giving top -40, and that value also
                    // becomes the starting y.
                    if (bottom > 0 && cloud.top == 0) {
                        cloud.top = -bottom
                    }
                    // The offset dimension times its factor shifts the start position inward. For
                    // example, 300 * 0.5 gives 150, truncated toward zero.
                    val startOffset = (cloud.offset * offsetFactor).toInt()
                    cloud.offset = startOffset
                    // A non-positive width falls back to the screen width for scaling and travel.
                    // cloud.width itself was assigned earlier from the raw builder value and is
                    // not updated here.
                    if (cloudWidth <= 0) {
                        cloudWidth = width
                    }
                    if (maxWidth == 0) {
                        maxWidth = cloudWidth
                    }
                    // The off-screen run-up is 1.2 times the max width but never shorter than the
                    // cloud. For example, width 400 with max 0 gives max 400 and travel 480, and
                    // width 500 with max 300 gives 360, raised to 500.
                    var travelWidth = (maxWidth * 1.2).toInt()
                    if (travelWidth < cloudWidth) {
                        travelWidth = cloudWidth
                    }
                    cloud.y = cloud.top
                    // The cloud starts off screen on the side the wind blows from
                    if (direction == 0) {
                        cloud.endX = width + 10
                        // With direction 0, travel 480 and start offset 150, the cloud starts at x
                        // = -330 and moves toward width + 10.
                        cloud.x = (-travelWidth).toFloat() + startOffset
                    } else {
                        cloud.endX = -travelWidth
                        // The mirror case: on a 1080-wide screen with offset 150 it starts at 940
                        // and ends at -travelWidth.
                        cloud.x = (width + 10).toFloat() - startOffset
                    }
                    // Keeps the aspect ratio. A 200 x 100 source scaled to width 400 becomes 400 x
                    // 200. A missing bitmap leaves cloud.bitmap unassigned, but the cloud is still
                    // stored.
                    val bitmap = AssetsUtils.getBitmap(context, currentPackage, directory + cloud.imageName)
                    if (bitmap != null) {
                        cloud.bitmap = Bitmap.createScaledBitmap(
                            bitmap, cloudWidth,
                            (cloudWidth.toFloat() / bitmap.width * bitmap.height).toInt(), true
                        )
                    }
                    cloudsLw[cloudIndex++] = cloud
                }
            }
        }
        // Uses the same two-level lookup as clouds, with a list of entry names followed by each
        // entry's property array.
        val flyParticles = if (parser == null) {
            AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_fly_particles")
        } else {
            XmlParser.getStringArray("ad_" + layoutType + period + "_fly_particles", parser)
        }
        var flyParticlesLw: Array<LwParticleAnimation?>? = null
        if (flyParticles != null && flyParticles.isNotEmpty()) {
            flyParticlesLw = Array(flyParticles.size) { null }
            var flyIndex = 0
            for (flyName in flyParticles) {
                val props = if (parser == null) {
                    AssetsUtils.getStringArray(context, currentPackage, flyName)
                } else {
                    XmlParser.getStringArray(flyName, parser)
                }
                // At least 17 positions are needed. Position 1 is not read. Positions 17 to 21
                // (z-order, area top and bottom, order and period start time) are optional and
                // only applied when present.
                if (props != null && props.size >= 17) {
                    val builder = LwParticleAnimation.Builder(context, currentPackage, width, height)
                    // Position 0 can name several images separated by commas, for example
                    // "leaf_1.png,leaf_2.png". Each image goes to the builder as a separate
                    // element.
                    builder.setImages(props[0].split(",").toTypedArray())
                    builder.fileDirectory = fileDirectory
                    builder.speed = props[9].toInt()
                    builder.windSpeed = windSpeed
                    builder.setWindDirection(windDir)
                    builder.count = props[2].toInt()
                    builder.countVariation = props[3].toInt()
                    builder.minAngle = props[6].toInt()
                    builder.maxAngle = props[7].toInt()
                    builder.minSize = AssetsUtils.getDimension(context, currentPackage, props[4])
                    builder.maxSize = AssetsUtils.getDimension(context, currentPackage, props[5])
                    builder.alpha = props[8].toInt()
                    builder.speed = props[9].toInt()
                    // Durations are in seconds and truncated to whole seconds before the
                    // conversion to milliseconds. For example, "2.5" becomes 2 and then 2000 ms.
                    builder.minDuration = props[10].toFloat().toInt() * 1000L
                    builder.maxDuration = props[11].toFloat().toInt() * 1000L
                    builder.distance = AssetsUtils.getDimension(context, currentPackage, props[12])
                    builder.distanceFactor = props[13].toFloat()
                    builder.alphaVariation = props[14].toInt()
                    builder.soundPlayer = soundPlayer
                    builder.soundResName = props[15]
                    builder.soundResId = props[16].toInt()
                    // The same type value is set on every fly particle. Other sections use 1 and 5
                    // on their builders and pass 0, 2, 4 and 9 to XmlUtils.
                    builder.type = 7
                    if (props.size > 17) {
                        // Only a truly empty string maps to -1. A non-empty value must parse as an
                        // integer.
                        builder.zOrder = if (props[17] == "") -1 else props[17].toInt()
                    }
                    if (props.size > 18) {
                        builder.areaTop = AssetsUtils.getDimension(context, currentPackage, props[18])
                    }
                    if (props.size > 19) {
                        builder.areaBottom = AssetsUtils.getDimension(context, currentPackage, props[19])
                    }
                    if (props.size > 20) {
                        val parsedOrder = if (TextUtils.isEmpty(props[20])) -1 else props[20].toInt()
                        if (parsedOrder > 0) {
                            builder.order = parsedOrder
                        }
                    }
                    if (props.size > 21) {
                        // An empty start time means 0 ms.
                        builder.periodStartTime = if (TextUtils.isEmpty(props[21])) 0L else props[21].toLong()
                    }
                    // Like the cloud array, skipped entries leave trailing null slots because
                    // flyIndex only advances on a successful build.
                    flyParticlesLw[flyIndex++] = builder.build()
                }
            }
        }
        val planets = if (parser == null) {
            AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_planets")
        } else {
            XmlParser.getStringArray("ad_" + layoutType + period + "_planets", parser)
        }
        // Unlike clouds and particles, this array type holds no nulls. It is filled from a
        // nullable work array that is filtered at the end.
        var planetsLw: Array<LwPlanetAnimation>? = null
        if (planets != null && planets.isNotEmpty()) {
            val planetArr = arrayOfNulls<LwPlanetAnimation>(planets.size)
            var planetIndex = 0
            for (planetName in planets) {
                val props = if (parser == null) {
                    AssetsUtils.getStringArray(context, currentPackage, planetName)
                } else {
                    XmlParser.getStringArray(planetName, parser)
                }
                // Eleven positions are required: 0 image, 1 overlay image, 2 width, 3 alpha
                // fraction, 4 alignment, 5 to 8 top, bottom, left and right, 9 z-order and 10 an
                // integer. Positions 11 to 13 (order, bottom offset and fade percent) are
                // optional.
                if (props != null && props.size >= 11) {
                    val builder = LwPlanetAnimation.Builder()
                    builder.top = 0
                    builder.bottom = 0
                    builder.left = 0
                    builder.right = 0
                    builder.alpha = 255.0f
                    builder.order = 10
                    builder.bottomOffset = 0
                    builder.fadePercent = 0
                    builder.alignRight = false
                    builder.centered = false
                    builder.zOrder = 3
                    builder.context = context
                    builder.image = props[0]
                    builder.overlayImage = props[1]
                    builder.fileDirectory = fileDirectory
                    builder.width = AssetsUtils.getDimension(context, currentPackage, props[2])
                    // Alpha is given as a fraction and scaled to the 0–255 range. For example,
                    // "0.5" gives 127.5, which later truncates to 127.
                    builder.alpha = props[3].toFloat() * 255
                    builder.top = AssetsUtils.getDimension(context, currentPackage, props[5])
                    builder.bottom = AssetsUtils.getDimension(context, currentPackage, props[6])
                    builder.left = AssetsUtils.getDimension(context, currentPackage, props[7])
                    builder.right = AssetsUtils.getDimension(context, currentPackage, props[8])
                    builder.zOrder = props[9].toInt()
                    props[10].toInt()
                    // Alignment code "2" centres the planet and "1" aligns it right. Any other
                    // value leaves it left-aligned, and centring takes precedence because
                    // alignRight is not set in that case.
                    if (props[4] == "2") {
                        builder.centered = true
                    } else {
                        builder.alignRight = props[4] == "1"
                    }
                    if (props.size > 11) {
                        val parsedOrder = if (TextUtils.isEmpty(props[11])) -1 else props[11].toInt()
                        if (parsedOrder > 0) {
                            builder.order = parsedOrder
                        }
                    }
                    if (props.size > 12) {
                        // An empty field means no bottom anchoring. A positive dimension later
                        // pins y to height minus this value.
                        builder.bottomOffset =
                            if (TextUtils.isEmpty(props[12])) 0 else AssetsUtils.getDimension(context, currentPackage, props[12])
                    }
                    if (props.size > 13) {
                        // Both an empty field and a non-numeric value fall back to 0, so this
                        // position never throws, unlike the order field above it.
                        builder.fadePercent = if (TextUtils.isEmpty(props[13])) 0 else props[13].toIntOrNull() ?: 0
                    }
                    val order = builder.order
                    val planet = LwPlanetAnimation()
                    planet.visible = true
                    planet.fadeStep = 3
                    planet.context = context
                    val planetWidth = builder.width
                    planet.width = planetWidth
                    planet.top = builder.top
                    planet.left = builder.left
                    val bottom = builder.bottom
                    val right = builder.right
                    val alpha = builder.alpha
                    planet.alpha = alpha
                    val alignRight = builder.alignRight
                    val centered = builder.centered
                    planet.zOrder = builder.zOrder
                    var fadePercent = builder.fadePercent
                    val image = builder.image
                    val overlayImage = builder.overlayImage
                    planet.order = order
                    val bottomOffset = builder.bottomOffset
                    val directory = builder.fileDirectory
                    // Only planet.width receives the screen-width fallback. The local planetWidth
                    // keeps the raw value but is not used again.
                    if (planetWidth <= 0) {
                        planet.width = width
                    }
                    planet.alphaValue = alpha.toInt()
                    // Integer arithmetic. Full alpha 255 gives 255 * 3 / 255 = 3, while alpha 127
                    // gives 381 / 255 = 1. Alpha below 85 gives a step of 0.
                    val fadeStep = planet.alphaValue * 3 / 255
                    planet.fadeStep = fadeStep
                    // A positive percentage speeds up the fade step
                    if (fadePercent > 0) {
                        fadePercent += 100
                        // With fadePercent 50 and a base step of 3, the step becomes 150 * 3 / 100
                        // = 4. With a base step of 1 the result stays 1 because of integer
                        // division.
                        planet.fadeStep = fadePercent * fadeStep / 100
                    }
                    planet.paint = Paint()
                    val overlayPaint = Paint()
                    // The overlay paint starts fully transparent, so the overlay bitmap is
                    // invisible until its alpha is raised.
                    overlayPaint.alpha = 0
                    planet.overlayPaint = overlayPaint
                    // As with clouds, right and bottom only apply when left or top is exactly 0,
                    // and are stored as negative values.
                    if (right > 0 && planet.left == 0) {
                        planet.left = -right
                    }
                    if (bottom > 0 && planet.top == 0) {
                        planet.top = -bottom
                    }
                    val bitmap = AssetsUtils.getBitmap(context, currentPackage, directory + image)
                    val scaledWidth = planet.width
                    // The main bitmap is explicitly set to null when missing. The overlay below is
                    // simply left unassigned in that case.
                    planet.bitmap = if (bitmap != null) {
                        val bitmapWidth = bitmap.width.toFloat()
                        Bitmap.createScaledBitmap(
                            bitmap, scaledWidth,
                            (bitmap.height.toFloat() * scaledWidth / bitmapWidth).toInt(), true
                        )
                    } else {
                        null
                    }
                    val overlayBitmap = AssetsUtils.getBitmap(context, currentPackage, directory + overlayImage)
                    if (overlayBitmap != null) {
                        val overlayWidth = planet.width
                        val bitmapWidth = overlayBitmap.width.toFloat()
                        planet.overlayBitmap = Bitmap.createScaledBitmap(
                            overlayBitmap, overlayWidth,
                            (overlayBitmap.height.toFloat() * overlayWidth / bitmapWidth).toInt(), true
                        )
                    }
                    // On a 1080-wide screen with a 300-wide planet, centring gives x = 390. Right
                    // alignment with left 20 gives 1080 - 300 - 20 = 760. A negative left coming
                    // from the right field moves a right-aligned planet further right, for example
                    // 810 for right 30.
                    if (centered) {
                        planet.x = (width - planet.width) / 2
                    } else if (!alignRight) {
                        planet.x = planet.left
                    } else {
                        planet.x = width - planet.width - planet.left
                    }
                    // For example, height 1920 with bottomOffset 200 gives y = 1720. Otherwise y
                    // is the top value, possibly negative from the bottom field.
                    if (bottomOffset > 0) {
                        planet.y = height - bottomOffset
                    } else {
                        planet.y = planet.top
                    }
                    planetArr[planetIndex++] = planet
                }
            }
            // Drops slots left empty by skipped entries. If every entry was skipped, the result is
            // an empty array, not null.
            planetsLw = planetArr.filterNotNull().toTypedArray()
        }
        // Particle definitions for snow come first from this loader. The older "_snow" list below
        // is only consulted when the loader returns null.
        var snowParticles: Array<LwParticleAnimation?>? = XmlUtils.loadParticleAnimations(1, windSpeed, windDir, width, height, context, currentPackage, "ad_" + layoutType + period + "_snow_particles", fileDirectory, parser)
        if (snowParticles == null) {
            val snow = if (parser == null) {
                AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_snow")
            } else {
                XmlParser.getStringArray("ad_" + layoutType + period + "_snow", parser)
            }
            if (snow != null && snow.isNotEmpty()) {
                snowParticles = Array(snow.size) { null }
                var snowIndex = 0
                for (snowName in snow) {
                    // The entry properties here are always read through AssetsUtils, even when a
                    // theme parser is active. Only the list of names itself comes from the parser.
                    val props = AssetsUtils.getStringArray(context, currentPackage, snowName)
                    if (props != null && props.size >= 8) {
                        val builder = LwParticleAnimation.Builder(context, currentPackage, width, height)
                        builder.setImages(props[0].split(",").toTypedArray())
                        builder.fileDirectory = fileDirectory
                        builder.type = 1
                        builder.windSpeed = windSpeed
                        builder.setWindDirection(windDir)
                        // Layout used here: 0 images, 1 alpha, 2 speed, 3 count, 4 and 5 angles, 6
                        // and 7 sizes. Count variation is fixed at 15.
                        builder.count = props[3].toInt()
                        builder.countVariation = 15
                        // Sizes are plain integers scaled to 70 percent, not dimension resources.
                        // For example, 10 becomes 7 and 15 becomes 10.
                        builder.minSize = (props[6].toInt() * 0.7f).toInt()
                        builder.maxSize = (props[7].toInt() * 0.7f).toInt()
                        builder.minAngle = props[4].toInt()
                        builder.maxAngle = props[5].toInt()
                        builder.alpha = props[1].toInt()
                        // Speed is tripled, so a value of 4 becomes 12.
                        builder.speed = props[2].toInt() * 3
                        snowParticles[snowIndex++] = builder.build()
                    }
                }
            }
        }
        
        // The remaining particle layers are loaded entirely by XmlUtils with a type argument and a
        // key. Each may be null when no data exists.
        val snowFlurries = XmlUtils.loadParticleAnimations(4, windSpeed, windDir, width, height, context, currentPackage, "ad_" + layoutType + period + "_snow_flurry_particles", fileDirectory, parser)

        val raindrops = XmlUtils.loadParticleAnimations(2, windSpeed, windDir, width, height, context, currentPackage, "ad_" + layoutType + period + "_raindrop_particles", fileDirectory, parser)
        // Only the first raindrop particle is kept.
        val rainDrop = if (raindrops != null) raindrops[0] else null

        val dust = XmlUtils.loadParticleAnimations(0, windSpeed, windDir, width, height, context, currentPackage, "ad_" + layoutType + period + "_dust", fileDirectory, parser)
        val starParticle: LwParticleAnimation?

        val starParticles = if (parser == null) {
            AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_star_particles")
        } else {
            XmlParser.getStringArray("ad_" + layoutType + period + "_star_particles", parser)
        }
        // The newer "_star_particles" list takes priority. When it is absent or empty, the simpler
        // "_stars" list below is used instead.
        if (starParticles != null && starParticles.isNotEmpty()) {
            val particleArr = Array<LwParticleAnimation?>(starParticles.size) { null }
            var particleIndex = 0
            for (starParticleName in starParticles) {
                val props = if (parser == null) {
                    AssetsUtils.getStringArray(context, currentPackage, starParticleName)
                } else {
                    XmlParser.getStringArray(starParticleName, parser)
                }
                // Twelve positions are required, with the same layout as fly particles through
                // position 11. Positions 12 to 14 add fade and movement settings.
                if (props != null && props.size >= 12) {
                    val builder = LwParticleAnimation.Builder(
                        context,
                        currentPackage,
                        width,
                        height
                    )
                    builder.setImages(props[0].split(",").toTypedArray())
                    builder.fileDirectory = fileDirectory
                    builder.type = 5
                    builder.windSpeed = windSpeed
                    builder.setWindDirection(windDir)
                    builder.count = props[2].toInt()
                    builder.countVariation = props[3].toInt()
                    builder.minSize = AssetsUtils.getDimension(context, currentPackage, props[4])
                    builder.maxSize = AssetsUtils.getDimension(context, currentPackage, props[5])
                    builder.minAngle = props[6].toInt()
                    builder.maxAngle = props[7].toInt()
                    builder.alpha = props[8].toInt()
                    builder.speed = props[9].toInt()
                    // Unlike the fly particles, these durations are parsed directly as integers,
                    // so "2.5" throws instead of truncating.
                    builder.minDuration = props[10].toInt() * 1000L
                    builder.maxDuration = props[11].toInt() * 1000L
                    if (props.size > 11) {
                        val parsedOrder = if (TextUtils.isEmpty(props[11])) -1 else props[11].toIntOrNull() ?: -1
                        if (parsedOrder > 0) {
                            builder.order = parsedOrder
                        }
                    }
                    if (props.size > 12) {
                        // Empty or non-numeric values fall back to 1, and the two fields below
                        // fall back to 10 and 30.
                        builder.fadeInFadeOut = if (TextUtils.isEmpty(props[12])) 1 else props[12].toIntOrNull() ?: 1
                    }
                    if (props.size > 13) {
                        builder.movingAlpha = if (TextUtils.isEmpty(props[13])) 10 else props[13].toIntOrNull() ?: 10
                    }
                    if (props.size > 14) {
                        builder.movingSpeed = if (TextUtils.isEmpty(props[14])) 30 else props[14].toIntOrNull() ?: 30
                    }
                    particleArr[particleIndex++] = builder.build()
                }
            }
            // Only the first slot of the array is handed on, even when the list names several star
            // entries.
            starParticle = particleArr[0]
        } else {
            // This fallback uses fixed images, sizes, angles and timings. Only the count in
            // position 0 comes from the data, and position 1 must exist but is not read.
            val stars = if (parser == null) {
                AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_stars")
            } else {
                XmlParser.getStringArray("ad_" + layoutType + period + "_stars", parser)
            }
            var starParticleLw: Array<LwParticleAnimation?>? = null
            if (stars != null && stars.isNotEmpty()) {
                starParticleLw = Array(stars.size) { null }
                var starIndex = 0
                for (starName in stars) {
                    val props = if (parser == null) {
                        AssetsUtils.getStringArray(context, currentPackage, starName)
                    } else {
                        XmlParser.getStringArray(starName, parser)
                    }
                    if (props != null && props.size >= 2) {
                        val builder = LwParticleAnimation.Builder(context, currentPackage, width, height)
                        builder.setImages(arrayOf("star_1.png", "star_2.png", "star_3.png"))
                        builder.type = 5
                        builder.fileDirectory = fileDirectory
                        builder.windSpeed = windSpeed
                        builder.setWindDirection(windDir)
                        builder.count = props[0].toInt()
                        builder.countVariation = 15
                        // The sizes come from dimension resources named "_2sdp" and "_6sdp",
                        // looked up in currentPackage like the other dimension names.
                        builder.minSize = AssetsUtils.getDimension(context, currentPackage, "_2sdp")
                        builder.maxSize = AssetsUtils.getDimension(context, currentPackage, "_6sdp")
                        builder.minAngle = 70
                        builder.maxAngle = 220
                        builder.alpha = 25
                        builder.speed = 0
                        builder.minDuration = 5000L
                        builder.maxDuration = 3000L
                        starParticleLw[starIndex++] = builder.build()
                    }
                }
            }
            // Stays null when neither star list exists. Otherwise it holds the first slot of the
            // array.
            starParticle = starParticleLw?.get(0)
        }

        // These loaders receive the key base without the "ad_" prefix and build their own keys
        // from it, passing the same parser and fileDirectory for the theme path.
        val staticObjects = XmlUtils.loadStaticObjectAnimations(context, currentPackage, layoutType + period, width, height, parser, fileDirectory)
        val movingObjects = XmlUtils.loadMovingObjectAnimations(width, height, context, currentPackage, layoutType + period, fileDirectory, soundPlayer, parser)
        val spinningObjects = XmlUtils.loadSpinningObjectAnimations(width, height, context, currentPackage, layoutType + period, fileDirectory, soundPlayer, parser)


        // This second player is built with currentPackage and only when sound is enabled. It is
        // given only to the thunder animation, so a null value here means no player for thunder.
        val scoringSoundPlayer: WeatherSoundPlayer? = if (isSoundEnabled) {
            WeatherSoundPlayer(context, currentPackage)
        } else null

        val thunder: LwThunderAnimation?
        val thunders = if (parser == null) {
            AssetsUtils.getStringArray(context, currentPackage, "ad_" + layoutType + period + "_thunder")
        } else {
            XmlParser.getStringArray("ad_" + layoutType + period + "_thunder", parser)
        }

        // Only the first name in the thunder list is used, and any further names are ignored.
        if (thunders != null && thunders.isNotEmpty()) {
            val props = if (parser == null) {
                AssetsUtils.getStringArray(context, currentPackage, thunders[0])
            } else {
                XmlParser.getStringArray(thunders[0], parser)
            }
            // At least five positions are needed: 0 holds comma-separated images, 1 is passed as a
            // string, and 3 and 4 must be integers. Position 2 is not read.
            if (props != null && props.size >= 5) {
                thunder = LwThunderAnimation(
                    context,
                    width,
                    height,
                    props[0].split(",").toTypedArray(),
                    props[1],
                    currentPackage,
                    props[3].toInt(),
                    props[4].toInt(),
                    scoringSoundPlayer,
                    fileDirectory
                )
                if (props.size >= 6) {
                    // A sixth field sets the delay. An empty field gives -1, while a missing field
                    // leaves the constructor's default.
                    thunder.delay = if (TextUtils.isEmpty(props[5])) -1 else props[5].toInt()
                }
                if (props.size > 6) {
                    // Only the exact value 1 forces sound, and an empty field counts as forced.
                    thunder.forceSound = if (TextUtils.isEmpty(props[6])) true else props[6].toInt() == 1
                }
            } else {
                thunder = null
            }
        } else {
            thunder = null
        }

        // Rain, cluster, falling-leaf and sound layers are loaded with the same inputs, so they
        // follow the same theme-or-resource choice as the layers above.
        val rainAnimations = XmlUtils.loadRainAnimations(context, currentPackage, layoutType + period, windSpeed, windDir, width, height, parser, fileDirectory)
        val cluster = XmlUtils.loadParticleAnimations(9, windSpeed, windDir, width, height, context, currentPackage, "ad_" + layoutType + period + "_cluster_particles", fileDirectory, parser)
        val fallingLeavesLayouts = XmlUtils.loadLeafAnimations(context, currentPackage, layoutType + period, windSpeed, windDir, width, height, parser, fileDirectory)
        val soundAnimations = XmlUtils.loadSoundAnimations(context, currentPackage, layoutType + period, parser, fileDirectory)



            // Every layer is copied over as built. Missing layers stay null, except the
            // background, which is an empty string, and the planets, which may be an empty array.
            val weatherAnimation = WeatherAnimation()
            weatherAnimation.background = backgroundImage
            // On the theme path this is the app's own package rather than appPackage, matching
            // where the dimensions and files were resolved.
            weatherAnimation.packageName = currentPackage
            weatherAnimation.clouds = cloudsLw
            weatherAnimation.flyParticles = flyParticlesLw
            weatherAnimation.planets = planetsLw
            weatherAnimation.snowParticles = snowParticles
            weatherAnimation.snowFlurries = snowFlurries
            weatherAnimation.rainDrop = rainDrop
            weatherAnimation.dust = dust
            weatherAnimation.starParticle = starParticle
            weatherAnimation.staticObjects = staticObjects
            weatherAnimation.movingObjects = movingObjects
            weatherAnimation.spinningObjects = spinningObjects
            weatherAnimation.thunder = thunder
            weatherAnimation.rainAnimations = rainAnimations
            weatherAnimation.clusterParticles = cluster
            weatherAnimation.fallingLeaves = fallingLeavesLayouts
            weatherAnimation.sounds = soundAnimations

            // Empty on the resource path. On the theme path it is the asset pack directory joined
            // with "/", which the same image names need in order to resolve.
            weatherAnimation.fileDirectory = fileDirectory

            return weatherAnimation
    }

    /**
     * Reads the current resource configuration each time it is called. Portrait, square and
     * undefined orientations all return false, so those cases pick the "_port" background images.
     */
    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
