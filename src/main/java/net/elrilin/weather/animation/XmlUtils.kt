/*
 * Builds arrays of weather-scene animations (rain, generic particles, static objects, moving
 * objects, spinning objects, sounds and leaves) from string-array entries named after a
 * background, such as "ad_<background>_objects". Each loader first reads a list of row names, then
 * reads each row as an array of strings whose positions hold file names, flags, integers or
 * dimension names resolved through AssetsUtils.getDimension. When the xmlParser Document is null
 * the arrays come from the assets package through AssetsUtils.getStringArray; otherwise they come
 * from the Document through XmlParser.getStringArray. Rows that are absent or too short are
 * skipped without advancing the output index, so results keep trailing null slots, and a null or
 * empty name list makes a loader return null. loadRainAnimations calls loadParticleAnimations
 * first and falls back to its own row layout only when that returns null.
 */
package net.elrilin.weather.animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import net.elrilin.weather.animation.lw.AnimationUtils
import net.elrilin.weather.animation.lw.LwMovingObjectAnimation
import net.elrilin.weather.animation.lw.LwParticleAnimation
import net.elrilin.weather.animation.lw.LwSpinningObjectAnimation
import net.elrilin.weather.animation.lw.LwStaticObjectAnimation
import org.w3c.dom.Document
import java.util.Locale
import java.util.Random

/**
 * Holds no fields. Each loader works only from its arguments and the asset or Document lookups,
 * and returns a newly allocated array.
 */
object XmlUtils {

    /**
     * Returns rain particle animations of particle type 3 for backgroundName, or null when neither
     * the particle-style entry nor the fallback rain entry yields a non-empty name list. Wind
     * values and device size go straight into each LwParticleAnimation.Builder.
     */
    fun loadRainAnimations(
        context: Context,
        assetsPackageName: String,
        backgroundName: String,
        windSpeedAngle: Int,
        windDirection: Int,
        deviceWidth: Int,
        deviceHeight: Int,
        xmlParser: Document?,
        resourcePrefix: String
    ): Array<LwParticleAnimation?>? {
        // The particle-style entry "ad_<background>_rain_particles" is tried first, using the
        // 11-field row layout of loadParticleAnimations.
        var rainAnimations: Array<LwParticleAnimation?>?
        rainAnimations = loadParticleAnimations(
            3,
            windSpeedAngle,
            windDirection,
            deviceWidth,
            deviceHeight,
            context,
            assetsPackageName,
            "ad_" + backgroundName + "_rain_particles",
            resourcePrefix,
            xmlParser
        )
        // The fallback runs only on null, and loadParticleAnimations returns null only when its
        // name list is null or empty. A present list whose rows are all too short yields an array
        // of nulls and no fallback.
        if (rainAnimations == null) {
            val rainTypeNames: Array<String?>?
            rainTypeNames = if (xmlParser == null) AssetsUtils.getStringArray(
                context,
                assetsPackageName,
                "ad_" + backgroundName + "_rain"
            ) else XmlParser.getStringArray("ad_" + backgroundName + "_rain", xmlParser)
            // Fallback rows use an 8-field layout: [0] comma-separated file names, [1] particle
            // count, [2] average speed, [3] top margin percent, [4] and [5] min and max alpha out
            // of 255, [6] and [7] raw min and max sizes.
            if (rainTypeNames != null && rainTypeNames.isNotEmpty()) {
                // Sized to the number of row names. rainAnimIndex advances only when an animation
                // is built, so rejected rows leave null slots at the end.
                rainAnimations = arrayOfNulls<LwParticleAnimation?>(rainTypeNames.size)
                var rainAnimIndex = 0
                for (rainTypeName in rainTypeNames) {
                    val values: Array<String?>?
                    values = if (xmlParser == null) AssetsUtils.getStringArray(
                        context,
                        assetsPackageName,
                        rainTypeName
                    ) else XmlParser.getStringArray(rainTypeName!!, xmlParser)
                    // Rows with fewer than 8 fields are skipped silently. A null or non-numeric
                    // field inside an accepted row throws from !! or toInt and aborts the whole
                    // load.
                    if (values != null && values.size >= 8) {
                        val builder = LwParticleAnimation.Builder(
                            context,
                            assetsPackageName,
                            deviceWidth,
                            deviceHeight
                        )
                        // Only the first field is split on commas, so "drop1.png,drop2.png" gives
                        // two file names. Spaces around the commas are kept.
                        builder.setFilenames(values[0]!!.split(",").toTypedArray())
                        builder.fileDirectory = resourcePrefix
                        builder.particleType = 3
                        builder.windSpeed = windSpeedAngle
                        builder.setWindDirection(windDirection)
                        builder.topMarginPercent = values[3]!!.toInt()
                        // This layout has no bottom margin field, so the margin is fixed at 0.
                        builder.bottomMarginPercent = 0
                        // Sizes here are plain integers rather than dimension names, scaled by 0.7
                        // and truncated: 20 becomes 14, and 15 becomes 10 because 10.5 is
                        // truncated.
                        builder.minParticleSize = (values[6]!!.toInt() * 0.7f).toInt()
                        builder.maxParticleSize = (values[7]!!.toInt() * 0.7f).toInt()
                        builder.minAlpha255 = values[4]!!.toInt()
                        builder.maxAlpha255 = values[5]!!.toInt()
                        builder.numberOfParticles = values[1]!!.toInt()
                        builder.averageParticleSpeed = values[2]!!.toInt()
                        rainAnimations[rainAnimIndex] = builder.build()
                        rainAnimIndex++
                    }
                }
            } else {
                // When the fallback list is also absent or empty, the result is null.
                rainAnimations = null
            }
        }
        return rainAnimations
    }

    /**
     * Builds particle animations of the given particleTypeCode from the entry named entryName. It
     * is called directly and as the first attempt of loadRainAnimations, and returns null only
     * when the name list is null or empty.
     */
    fun loadParticleAnimations(
        particleTypeCode: Int,
        windSpeedAngle: Int,
        windDirection: Int,
        deviceWidth: Int,
        deviceHeight: Int,
        context: Context,
        assetsPackageName: String,
        entryName: String,
        resourcePrefix: String,
        xmlParser: Document?
    ): Array<LwParticleAnimation?>? {
        var typeNames: Array<String?>?
        typeNames = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, entryName) else XmlParser.getStringArray(entryName, xmlParser)
        if (typeNames != null && typeNames.size > 0) {
            val animations: Array<LwParticleAnimation?>? = arrayOfNulls<LwParticleAnimation?>(typeNames.size)
            // index counts only the animations that are built, so skipped rows push the null slots
            // to the end of the array.
            var index = 0
            for (typeIndex in 0..<typeNames.size) {
                val typeName = typeNames[typeIndex]
                val values: Array<String?>?
                values = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, typeName) else XmlParser.getStringArray(typeName!!, xmlParser)
                // Accepted rows need at least 11 fields: [0] comma-separated file names, [2] and
                // [3] top and bottom margin percent, [4] and [5] min and max size as dimension
                // names, [6] and [7] alpha bounds, [8] particle count, [9] average speed and [10]
                // draw order.
                if (values != null && values.size >= 11) {
                    val builder =
                        LwParticleAnimation.Builder(context, assetsPackageName, deviceWidth, deviceHeight)
                    builder.setFilenames(values[0]!!.split(",").toTypedArray())
                    builder.fileDirectory = resourcePrefix
                    builder.particleType = particleTypeCode
                    builder.windSpeed = windSpeedAngle
                    builder.setWindDirection(windDirection)
                    builder.topMarginPercent = values[2]!!.toInt()
                    builder.bottomMarginPercent = values[3]!!.toInt()
                    builder.minParticleSize = AssetsUtils.getDimension(context, assetsPackageName, values[4])
                    builder.maxParticleSize = AssetsUtils.getDimension(context, assetsPackageName, values[5])
                    builder.minAlpha255 = values[6]!!.toInt()
                    builder.maxAlpha255 = values[7]!!.toInt()
                    builder.numberOfParticles = values[8]!!.toInt()
                    builder.averageParticleSpeed = values[9]!!.toInt()
                    // An empty order field counts as 0. Only a positive order is set; otherwise
                    // the builder keeps its own value.
                    val orderValue = if (TextUtils.isEmpty(values[10])) 0 else values[10]!!.toInt()
                    if (orderValue > 0) {
                        builder.order = orderValue
                    }
                    // The optional twelfth field is a dimension name for a pixel top margin. When
                    // it is present but empty, topMarginPx is set to 0 rather than left untouched.
                    if (values.size > 11) {
                        val pxVal = if (TextUtils.isEmpty(values[11])) 0 else AssetsUtils.getDimension(context, assetsPackageName, values[11])
                        builder.topMarginPx = pxVal
                    }
                    // animations was allocated just above, so the !! always succeeds here; the
                    // assertion only satisfies the nullable declared type.
                    animations!![index] = builder.build()
                    index++
                }
            }
            return animations
        }
        return null
    }

    /**
     * Builds fully positioned LwStaticObjectAnimation instances from "ad_<background>_objects".
     * Each row fills a builder; after construction, this loader sets the animation's width,
     * vertical range, alpha scale, scale factor, scaled bitmap, source rectangle and x/y position.
     * Returns null when the name list is null or empty.
     */
    fun loadStaticObjectAnimations(
        context: Context,
        assetsPackageName: String,
        backgroundName: String,
        deviceWidth: Int,
        deviceHeight: Int,
        xmlParser: Document?,
        resourcePrefix: String
    ): Array<LwStaticObjectAnimation?>? {
        val objectTypeNames: Array<String?>? = if (xmlParser == null) AssetsUtils.getStringArray(
            context,
            assetsPackageName,
            "ad_" + backgroundName + "_objects"
        ) else XmlParser.getStringArray("ad_" + backgroundName + "_objects", xmlParser)
        if (objectTypeNames != null && (objectTypeNames.isNotEmpty())) {
            val staticObjectAnimations: Array<LwStaticObjectAnimation?> = arrayOfNulls<LwStaticObjectAnimation?>(
                objectTypeNames.size)
            var staticObjIndex = 0
            for (objectTypeName in objectTypeNames) {
                val values: Array<String?>? = if (xmlParser == null) AssetsUtils.getStringArray(
                    context,
                    assetsPackageName,
                    objectTypeName
                ) else XmlParser.getStringArray(objectTypeName!!, xmlParser)
                // Required fields: [0] file name, [1] frame count, [2] frame spacing, [3] width,
                // [5] flipX and [7] top offset as dimension names, [4] effect type and [6] anchor.
                // Optional fields: [8] animation speed, [9] bottom offset, [10] percent, [11]
                // align flag and [12] horizontal offset.
                if (values != null && values.size >= 8) {
                    val builder = LwStaticObjectAnimation.Builder()
                    // Every builder field is first given a value, so optional fields absent from
                    // the row are still defined. animationSpeed starts at 20 and alphaMax at 255.
                    builder.topOffset = 0
                    builder.bottomOffset = 0
                    builder.percent = 0
                    builder.flipX = 0
                    builder.alignFlag = false
                    builder.offset = 0
                    builder.reversed = false
                    builder.fadeIn = false
                    builder.anchor = 0
                    builder.frameCount = 0
                    builder.frameSpacing = 0
                    builder.animationSpeed = 20
                    builder.alphaMax = 255.0f
                    builder.context = context
                    builder.viewWidth = deviceWidth
                    builder.viewHeight = deviceHeight
                    builder.assetsPackageName = assetsPackageName
                    builder.fileName = values[0]
                    builder.fileDirectory = resourcePrefix
                    builder.frameCount = values[1]!!.toInt()
                    builder.frameSpacing = values[2]!!.toInt()
                    builder.width = AssetsUtils.getDimension(
                        context,
                        assetsPackageName,
                        values[3]
                    )
                    builder.flipX = AssetsUtils.getDimension(
                        context,
                        assetsPackageName,
                        values[5]
                    )
                    builder.anchor = values[6]!!.toInt()
                    builder.alphaMax = 255.0f
                    builder.topOffset = AssetsUtils.getDimension(
                        context,
                        assetsPackageName,
                        values[7]
                    )
                    // Effect type "2" marks the object reversed and leaves fadeIn false. "1" sets
                    // fadeIn, and any other value leaves both false.
                    val effectType = values[4]
                    if ((effectType == "2")) {
                        builder.reversed = true
                    } else {
                        val fadeIn = effectType == "1"
                        builder.fadeIn = fadeIn
                    }
                    if (values.size > 8 ) {
                        // An empty speed maps to -1, so the positive check keeps the value of 20.
                        // A non-numeric speed throws.
                        val animationSpeed = if (TextUtils.isEmpty(values[8])) -1 else values[8]!!.toInt()
                        if (animationSpeed > 0) {
                            builder.animationSpeed = animationSpeed
                        }
                    }
                    if (values.size > 9 ) {
                        val bottomOffset =
                            if (TextUtils.isEmpty(values[9])) 0 else AssetsUtils.getDimension(
                                context,
                                assetsPackageName,
                                values[9]
                            )
                        builder.bottomOffset = bottomOffset
                    }
                    if (values.size > 10 ) {
                        val percent = if (TextUtils.isEmpty(values[10])) 0 else values[10]!!.toInt()
                        builder.percent = percent
                    }
                    if (values.size > 11) {
                        // Only the exact string "1" turns alignment on. Any other text, including
                        // "true", leaves it off.
                        val alignFlag = !TextUtils.isEmpty(values[11]) && (values[11] == "1")
                        builder.alignFlag = alignFlag
                    }
                    if (values.size > 12) {
                        // Unlike the other numeric fields, a non-numeric offset falls back to 0
                        // instead of throwing.
                        val offset = if (!TextUtils.isEmpty(values[12])) values[12]!!.toIntOrNull() ?: 0 else 0
                        builder.offset = offset
                    }
                    // From here on the constructed animation itself is adjusted. The values read
                    // back come from LwStaticObjectAnimation, not from the builder.
                    val animation = LwStaticObjectAnimation(builder)
                    val width = animation.width
                    val viewWidth = animation.viewWidth
                    // A non-positive width means the full view width.
                    if (width <= 0) {
                        animation.width = viewWidth
                    }

                    // verticalRange shrinks as percent grows, with the product computed as Long.
                    // Percent 25 gives 75 * 80 / 100 = 60; percent 100 gives 0, which is raised to
                    // 1 just below.
                    animation.verticalRange = (((100 - animation.percent).toLong() * 80L / 100L).toInt())
                    if (animation.verticalRange == 0) {
                        animation.verticalRange = 1
                    }
                    // alphaScale is set only for a positive alpha255, mapping 255 to 30.0 and 51
                    // to 6.0. Otherwise it keeps the value the constructor left.
                    val alpha = animation.alpha255
                    if (alpha > 0) {
                        animation.alphaScale = alpha.toFloat() * 30.0f / 255.0f
                    }
                    animation.paint = Paint()
                    val fileName = animation.fileName
                    // A file name containing "_sp_" carries an integer scale after the marker. For
                    // "tree_sp_3.png" the name strips to "tree_sp_3", the marker sits at index 4,
                    // and substring(8) gives "3", so scale becomes 3. A non-numeric tail is
                    // printed and leaves scale unchanged; the name must contain a dot or substring
                    // throws.
                    if (fileName!!.lowercase(Locale.getDefault()).contains("_sp_")) {
                        val extensionIndex: Int = fileName.indexOf(".")
                        val nameWithoutExtension = fileName.substring(0, extensionIndex)
                        val spMarkerPos = fileName.indexOf("_sp_")
                        val scaleString = nameWithoutExtension.substring(spMarkerPos + 4)
                        try {
                            animation.scale = scaleString.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    // fileDirectory is the resourcePrefix passed to the builder, joined directly
                    // to the file name with no separator inserted.
                    val path: String = animation.fileDirectory + fileName

                    var image = AssetsUtils.getBitmap(animation.context, animation.assetsPackageName!!, path)

                    // The whole strip is scaled to width times scale, keeping its aspect ratio: a
                    // 600x200 bitmap with width 100 and scale 3 becomes 300x100. A zero target
                    // dimension or any exception keeps the original bitmap.
                    val frameTotalWidth = animation.width * animation.scale
                    try {
                            val bitmapWidth = image.width
                            val bitmapHeight = image.height
                            val scaledHeight = (bitmapHeight.toFloat() * frameTotalWidth / bitmapWidth.toFloat()).toInt()
                            if (frameTotalWidth != 0 && scaledHeight != 0) {
                                image = Bitmap.createScaledBitmap(image, frameTotalWidth, scaledHeight, true)
                            }
                    } catch (e: Exception) {
                            e.printStackTrace()
                    }
                    animation.bitmap = image
                    // The source rectangle selects one frameWidth-wide frame at frameIndex across
                    // the full bitmap height. frameIndex is read before it is reset to 0, so
                    // srcRect reflects the index the constructor left.
                    val frameWidth = animation.width
                    animation.frameWidth = frameWidth
                    val frameIndex = animation.frameIndex
                    val imageHeight = image.height
                    animation.srcRect.left = frameIndex * frameWidth
                    animation.srcRect.right = animation.srcRect.left + frameWidth
                    animation.srcRect.top = 0
                    animation.srcRect.bottom = imageHeight
                    animation.frameIndex = 0

                    // Centered objects sit mid-view: viewWidth 1080 and width 200 give x = 440.
                    // Otherwise flipX anchors x at the right edge (viewWidth - width), plus offset
                    // when reversed and minus offset when not. Without flipX, x is offset, negated
                    // when reversed.
                    if (animation.centered) {
                        animation.xPosition = ((animation.viewWidth - animation.width) / 2)
                    } else {
                        val flipX = animation.flipX
                        val reversed = animation.reversed
                        val offset = animation.offset
                        if (flipX) {
                            if (reversed) {
                                animation.xPosition =
                                    ((animation.viewWidth - animation.width) + offset)
                            } else {
                                animation.xPosition =
                                    ((animation.viewWidth - animation.width) - offset)
                            }
                        } else if (reversed) {
                            animation.xPosition = (-offset)
                        } else {
                            animation.xPosition = offset
                        }
                    }
                    // Full frame height is frameSpacing * width / frameCount in integer math:
                    // spacing 2, width 300 and 3 frames give 200. frameCount must be nonzero for
                    // every row, whatever the alignMode, because integer division by zero throws
                    // here.
                    val fullFrameHeight =
                        ((animation.frameSpacing * animation.width) / animation.frameCount)
                    val topOffset = animation.topOffset
                    val bottomOffset = animation.bottomOffset
                    val viewHeight = animation.viewHeight
                    val alignMode = animation.alignMode
                    // alignMode 1 uses viewHeight - bottomOffset when bottomOffset is positive;
                    // otherwise it puts the frame's bottom topOffset above the view bottom.
                    // alignMode 2 puts the frame's bottom bottomOffset above the view bottom. Any
                    // other mode uses viewHeight - bottomOffset when that offset is positive, else
                    // topOffset. With viewHeight 1920, frame height 200 and bottomOffset 40, mode
                    // 2 gives 1680.
                    if (alignMode != 1) {
                        if (alignMode != 2) {
                            if (bottomOffset > 0) {
                                animation.yPosition = viewHeight - bottomOffset
                            } else {
                                animation.yPosition = topOffset
                            }
                        } else {
                            animation.yPosition = (viewHeight - fullFrameHeight) - bottomOffset
                        }
                    } else if (bottomOffset > 0) {
                        animation.yPosition = viewHeight - bottomOffset
                    } else {
                        animation.yPosition = (viewHeight - fullFrameHeight) - topOffset
                    }
                    staticObjectAnimations[staticObjIndex] = animation
                    staticObjIndex++
                }
            }
            return staticObjectAnimations
        }
        return null
    }

    /**
     * Builds LwMovingObjectAnimation instances from "ad_<background>_moving_objects", passing
     * sfxPlayer to each builder. For each object it picks a random speed, derives scale and frame
     * duration, records the start time and calls initialize. Returns null when the name list is
     * null or empty.
     */
    fun loadMovingObjectAnimations(
        deviceWidth: Int,
        deviceHeight: Int,
        context: Context,
        assetsPackageName: String,
        backgroundName: String,
        resourcePrefix: String,
        sfxPlayer: WeatherSoundPlayer,
        xmlParser: Document?
    ): Array<LwMovingObjectAnimation?>? {
        var objectTypeNames: Array<String?>?
        objectTypeNames = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, "ad_" + backgroundName + "_moving_objects") else XmlParser.getStringArray("ad_" + backgroundName + "_moving_objects", xmlParser)
        if (objectTypeNames != null && objectTypeNames.isNotEmpty()) {
            val movingObjectAnimations: Array<LwMovingObjectAnimation?>? =
                arrayOfNulls<LwMovingObjectAnimation?>(objectTypeNames.size)
            var movingObjIndex = 0
            for (objectTypeName in objectTypeNames) {
                val values: Array<String?>?
                values = if (xmlParser == null) AssetsUtils.getStringArray(
                    context,
                    assetsPackageName,
                    objectTypeName
                ) else XmlParser.getStringArray(objectTypeName!!, xmlParser)
                // Required fields: [0] comma-separated file names, [3] width and [5] height as
                // dimension names, [4] effect type, [6] frame count, [7] mirrored flag, [8] start
                // x dimension, [9] start y, [10] percent, [11] and [12] min and max speed, [13]
                // frame step and [14] repeat count. Optional fields: [15] tag, [16] duration
                // percent, [17] start offset and [18] extra offset.
                if (values != null && values.size >= 15) {
                    val builder: LwMovingObjectAnimation.Builder = LwMovingObjectAnimation.Builder(context, sfxPlayer, assetsPackageName, deviceWidth, deviceHeight)
                    builder.filenames = values[0]
                    builder.fileDirectory = resourcePrefix
                    // parsed but not used
                    values[1]!!.toInt()
                    values[2]!!.toInt()
                    val width = AssetsUtils.getDimension(context, assetsPackageName, values[3])
                    val widthBase = AssetsUtils.getDimension(context, assetsPackageName, values[5])
                    val frames = values[6]!!.toInt()
                    // Only "1" enables mirroring; a null field compares unequal and leaves it
                    // false.
                    val mirrored = values[7] == "1"
                    val alpha = 255.0f
                    builder.width = width
                    builder.height = widthBase
                    builder.numFrames = frames
                    builder.mirrored = mirrored
                    builder.alphaValue = alpha
                    builder.startX = AssetsUtils.getDimension(context, assetsPackageName, values[8])
                    builder.startY = if (TextUtils.isEmpty(values[9])) 0 else AssetsUtils.getDimension(context, assetsPackageName, values[9])
                    builder.percent = if (TextUtils.isEmpty(values[10])) 0 else values[10]!!.toInt()
                    // A null or non-numeric min speed becomes 0. An empty max speed or frame step
                    // becomes 1, while other non-numeric text in those fields throws.
                    builder.minSpeed = (values[11]!!.toIntOrNull() ?: 0)
                    builder.maxSpeed = (if (TextUtils.isEmpty(values[12])) 1 else values[12]!!.toInt())
                    builder.frameStep = (if (TextUtils.isEmpty(values[13])) 1 else values[13]!!.toInt())
                    // An empty repeat count maps to -1 and, like 0, keeps the builder's own value.
                    val repeatCount = if (TextUtils.isEmpty(values[14])) -1 else values[14]!!.toInt()
                    if (repeatCount > 0) {
                        builder.repeatCount = repeatCount
                    }
                    // Effect "2" sets only modeTwo. Otherwise modeOne is true exactly for "1".
                    val effectType = values[4]
                    if (effectType == "2") {
                        builder.modeTwo = true
                    } else {
                        builder.modeOne = effectType == "1"
                    }
                    if (values.size > 15) {
                        builder.tag = values[15]
                    }
                    // An empty duration percent is skipped, leaving the builder's value.
                    // startOffset and extraOffset instead become 0 when empty.
                    if (values.size > 16 && !TextUtils.isEmpty(values[16])) {
                        builder.durationPercent = values[16]!!.toInt()
                    }
                    if (values.size > 17) {
                        val startOffset = if (TextUtils.isEmpty(values[17])) 0 else values[17]!!.toInt()
                        builder.startOffset = startOffset
                    }
                    if (values.size > 18) {
                        val extraOffset = if (TextUtils.isEmpty(values[18])) 0 else values[18]!!.toInt()
                        builder.extraOffset = extraOffset
                    }
                    val animation = LwMovingObjectAnimation(builder)
                    val animationWidth = animation.width
                    // A non-positive width falls back to the animation's defaultWidth. The static
                    // and spinning loaders use the view width instead.
                    if (animationWidth <= 0) {
                        animation.width = animation.defaultWidth
                    }
                    // The vertical range follows the static-object rule: percent 50 gives 40, and
                    // 0 is raised to 1.
                    animation.verticalRange = (((100 - animation.percent).toLong() * 80L / 100L).toInt())
                    if (animation.verticalRange == 0) {
                        animation.verticalRange = 1
                    }
                    animation.paint = Paint()
                    val maxSpeedValue = animation.maxSpeed
                    val minSpeedValue = animation.minSpeed
                    // Speed is drawn uniformly from minSpeed up to but not including maxSpeed.
                    // nextInt needs a positive bound, hence the check; an equal or inverted range
                    // uses minSpeed. Scale is then speed * 30 / 100: min 10, max 20 and a draw of
                    // 4 give speed 14 and scale 4.2.
                    val speedRange = maxSpeedValue - minSpeedValue
                    if (speedRange > 0) {
                        val randomOffset = Random().nextInt(speedRange)
                        animation.currentSpeed = minSpeedValue + randomOffset
                    } else {
                        animation.currentSpeed = minSpeedValue
                    }
                    var d = animation.currentSpeed.toFloat() * 30.0f
                    d /= 100.0f
                    animation.scale = d

                    val currentScale = animation.scale
                    // In mode 1 only a zero scale is replaced with 1.0, so 0.3 stays. Any other
                    // mode raises every scale below 1.0 to 1.0.
                    if (animation.mode == 1) {
                        if ((currentScale == 0.0f)) {
                            animation.scale = 1.0f
                        }
                    } else if ((currentScale < 1.0f)) {
                        animation.scale = 1.0f
                    }
                    // variance runs from 175 to 224. The product is computed in Int, dividing
                    // before the factor of 1000: 200 with durationPercent 50 gives 100 * 1000 =
                    // 100000, and 199 with 33 gives 6567 / 100 = 65, then 65000.
                    val variance = Random().nextInt(50) + 175
                    val durationPercent = animation.durationPercent
                    val frameDurationMillis = variance * durationPercent / 100 * 1000
                    animation.frameDuration = frameDurationMillis
                    animation.startTimeMillis = System.currentTimeMillis()
                    // Trailing empty pieces are dropped, so "a.png,b.png," yields two names;
                    // spaces around names remain.
                    animation.fileNameParts = animation.filenames.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // initialize is called last, after speed, scale, frame duration, start time
                    // and file names are all set on the animation.
                    animation.initialize()
                    movingObjectAnimations!![movingObjIndex] = animation
                    movingObjIndex++
                }
            }
            return movingObjectAnimations
        }
        return null
    }

    /**
     * Builds LwSpinningObjectAnimation instances from "ad_<background>_spinning_objects". For each
     * object it picks one file at random, reads width and speed hints from its name, loads and
     * scales its bitmap, flips it in mode 1 and places it. Returns null when the name list is null
     * or empty.
     */
    fun loadSpinningObjectAnimations(
        deviceWidth: Int,
        deviceHeight: Int,
        context: Context,
        assetsPackageName: String,
        backgroundName: String,
        resourcePrefix: String,
        sfxPlayer: WeatherSoundPlayer,
        xmlParser: Document?
    ): Array<LwSpinningObjectAnimation?>? {
        var animationNames: Array<String?>? = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, "ad_" + backgroundName + "_spinning_objects") else XmlParser.getStringArray("ad_" + backgroundName + "_spinning_objects", xmlParser)
        if (animationNames != null && (animationNames.isNotEmpty())) {
            val result: Array<LwSpinningObjectAnimation?>? = arrayOfNulls<LwSpinningObjectAnimation?>(animationNames.size)
            var resultIndex = 0
            for (animationName in animationNames) {
                val params: Array<String?>?
                params = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, animationName) else XmlParser.getStringArray(animationName!!, xmlParser)
                // Required fields: [0] comma-separated file names, [3] width and [5] max size as
                // dimension names, [4] effect mode, [7] reverse flag, [8] top offset dimension,
                // [9] bottom offset, [10] percent, [11] spin enabled, [12] and [13] spin min and
                // max, and [14] rotation speed. Optional fields: [15] extra, [16] offsetX, [17]
                // offsetY, [18] delay and [19] cycle count. Short rows are skipped without
                // advancing resultIndex.
                if (params == null || params.size < 15) {
                    continue
                }
                val builder = LwSpinningObjectAnimation.Builder(context, sfxPlayer, assetsPackageName, deviceWidth, deviceHeight)
                builder.filenames = params[0]!!
                builder.fileDirectory = resourcePrefix
                // parsed but not used
                params[1]!!.toInt()
                params[2]!!.toInt()
                val width = AssetsUtils.getDimension(context, assetsPackageName, params[3])
                val height = AssetsUtils.getDimension(context, assetsPackageName, params[5])
                val reverseFlag = "1" == params[7]
                builder.width = width
                builder.maxSize = height
                builder.reverseDirection = reverseFlag
                builder.alphaMax = 255.0f
                val offset1 = AssetsUtils.getDimension(context, assetsPackageName, params[8])
                builder.topOffset = offset1
                builder.bottomOffset = if (TextUtils.isEmpty(params[9])) 0 else AssetsUtils.getDimension(context, assetsPackageName, params[9])
                builder.percent = if (TextUtils.isEmpty(params[10])) 0 else params[10]!!.toInt()
                val spinEnabled = params[11]!!.toInt()
                // Any nonzero spin value, including a negative one, is normalised to 1; a
                // non-numeric value throws.
                builder.spinEnabled = if (0 == spinEnabled) 0 else 1
                // Empty spin bounds default to 1. An empty rotation speed maps to -1, so only a
                // positive value replaces the builder's own.
                builder.spinMin = if (TextUtils.isEmpty(params[12])) 1 else params[12]!!.toInt()
                builder.spinMax = if (TextUtils.isEmpty(params[13])) 1 else params[13]!!.toInt()
                val rotationSpeed = if (TextUtils.isEmpty(params[14])) -1 else params[14]!!.toInt()
                if (rotationSpeed > 0) {
                    builder.rotationSpeed = rotationSpeed
                }
                val effectMode = params[4]
                // Effect "2" sets repeatOnce; no other value changes the builder.
                if (effectMode == "2") {
                    builder.repeatOnce = true
                } else {
                    val fadeIn = effectMode == "1"
                }
                if (params.size > 15) {
                    builder.extra = params[15]
                }
                if (params.size > 16) {
                    val offsetX = if (TextUtils.isEmpty(params[16])) 0 else params[16]!!.toInt()
                    builder.offsetX = offsetX
                }
                if (params.size > 17) {
                    val offsetY = if (TextUtils.isEmpty(params[17])) 0 else params[17]!!.toInt()
                    builder.offsetY = offsetY
                }
                if (params.size > 18) {
                    val delayMs = if (TextUtils.isEmpty(params[18])) 0 else params[18]!!.toInt()
                    builder.delay = delayMs
                }
                if (params.size > 19) {
                    // An empty cycle count becomes 1, while the other optional trailing numbers
                    // become 0 when empty.
                    val repeatCount = if (TextUtils.isEmpty(params[19])) 1 else params[19]!!.toInt()
                    builder.cycleCount = repeatCount
                }
                val animation = LwSpinningObjectAnimation(builder)
                val animWidth = animation.width
                val viewWidth = animation.viewWidth
                // Width and vertical range follow the static-object rules: a non-positive width
                // means the view width, and percent 25 gives a range of 60, never less than 1.
                if (animWidth <= 0) { animation.width = viewWidth }
                animation.verticalRange = (((100 - animation.percent).toLong() * 80L / 100L).toInt())
                if (animation.verticalRange == 0) { animation.verticalRange = 1 }
                animation.paint = Paint()
                // Scale starts from d = 1.0. With a positive spinMin below spinMax, d is a random
                // value from spinMin to spinMax - 1, times 30 / 100; with equal or inverted
                // bounds, d is spinMax itself. Then scale = 2.5 * d / 100: bounds 10 and 20 with a
                // draw of 5 give d 4.5 and scale 0.1125, while the default bounds of 1 give d 1
                // and scale 0.025.
                var d = 1.0f
                val spinMinValue = animation.spinMin
                if (spinMinValue > 0) {
                    val spinMaxValue = animation.spinMax
                    if (spinMaxValue > spinMinValue) {
                        d = (spinMinValue + Random().nextInt(spinMaxValue - spinMinValue)) * 30 / 100.0f
                    } else { d = spinMaxValue.toFloat() }
                }
                animation.scale = 2.5f * d / 100.0f
                animation.startTimeMillis = System.currentTimeMillis()
                animation.fileNameParts = animation.filenames.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // One name is picked at random from the comma list. The list must be non-empty,
                // because nextInt(0) throws. The chosen name is trimmed of characters up to and
                // including the space.
                val randomIndex = Random().nextInt(animation.fileNameParts.size)
                val fileName = animation.fileNameParts[randomIndex].trim { it <= ' ' }
                var bitmapWidth = animation.width
                var useSuffix = false
                var suffix = ""
                // a name ending in "<n>w" sets the width from the "_<n>sdp" dimension
                if (fileName.lowercase(Locale.getDefault()).split("\\.".toRegex()).dropLastWhile { it.isEmpty() }[0].endsWith("w")) {
                    // For "fan_sp_2_40w.png" the last part is "40w", so the suffix is "_40w" and
                    // the width comes from the dimension "_40sdp". The suffix is later removed to
                    // load "fan_sp_2.png".
                    val nameParts = fileName.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                    val lastPart = nameParts[nameParts.size - 1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }[0]
                    val widthPartNum = lastPart.replace("w", "")
                    suffix = "_" + widthPartNum + "w"
                    useSuffix = true
                    bitmapWidth = AssetsUtils.getDimension(animation.context, animation.assetsPackageName, "_" + widthPartNum + "sdp")
                }
                // The "_sp_" tail sets spinSpeed. For "fan_sp_2_40w.png" the base "fan_sp_2_40w"
                // ends with "w", so the width part is cut to give "fan_sp_2", and the text after
                // the marker, "2", gives spinSpeed 2. Names without the marker use 1; a
                // non-numeric tail is printed and keeps the previous spinSpeed.
                if ((fileName.lowercase(Locale.getDefault()).contains("_sp_"))) {
                    var barIndex = fileName.substring(0, fileName.indexOf("."))
                    if (barIndex.endsWith("w")) {
                        barIndex = barIndex.substring(0, barIndex.lastIndexOf("_"))
                    }
                    val widKey = barIndex.substring(fileName.indexOf("_sp_") + 4)
                    try {
                        val spinSpeedVal = widKey.toInt()
                        animation.spinSpeed = spinSpeedVal
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    animation.spinSpeed = 1
                }
                // replace removes every occurrence of the suffix in the name, not only the
                // trailing one.
                val actualFileName = if (useSuffix) fileName.replace(suffix, "") else fileName
                var frameBitmap = AssetsUtils.getBitmap(animation.context, animation.assetsPackageName, animation.fileDirectory + actualFileName)
                // The bitmap is scaled to spinSpeed times the chosen width, keeping its aspect
                // ratio: spinSpeed 2, width 80 and a 400x200 image give 160x80. A zero target
                // keeps the original size.
                val scaledWidth = animation.spinSpeed * bitmapWidth
                val intrinsicWidth =frameBitmap.width
                val intrinsicHeight = frameBitmap.height
                val scaledHeight = (intrinsicHeight.toFloat() * scaledWidth / intrinsicWidth.toFloat()).toInt()
                if (scaledWidth != 0 && scaledHeight != 0) {
                    frameBitmap = Bitmap.createScaledBitmap(frameBitmap, scaledWidth, scaledHeight, true)
                }
                animation.bitmap = frameBitmap
                // Mode 1 replaces the bitmap with the result of AnimationUtils.flipBitmap; if that
                // throws, the scaled unflipped bitmap stays. direction is also reused below for
                // the x position.
                val direction = animation.mode
                if (direction == 1) {
                    try {
                        frameBitmap = AnimationUtils.flipBitmap(frameBitmap)
                        animation.bitmap = frameBitmap
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }

                // Height is read after any flip, so placement uses the bitmap actually stored.
                val bitmapHeight = animation.bitmap.height

                // Centered objects use float division: viewWidth 1080 and width 81 give 499.5.
                // Otherwise direction 0 starts at offset from the left, and any other mode starts
                // at viewWidth plus offset.
                if (animation.centered) {
                    animation.xPosition = (animation.viewWidth - bitmapWidth) / 2.0f
                } else {
                    val xOffset = animation.offset
                    if (direction == 0) {
                        animation.xPosition = xOffset.toFloat()
                    } else {
                        animation.xPosition = (animation.viewWidth + xOffset).toFloat()
                    }
                }
                // Whatever the anchor, flip places the bitmap's bottom bottomOffset above the view
                // bottom when bottomOffset is positive, and topOffset above it otherwise. Without
                // flip, the top edge sits at topOffset. With viewHeight 1920, bottomOffset 100 and
                // height 80, y is 1740.
                val alignMode = animation.anchor
                val bottomOffsetVal = animation.bottomOffset
                val flipY = animation.flip
                val topOffsetVal = animation.topOffset
                val viewHeightVal = animation.viewHeight
                if (alignMode == 1) {
                    if (flipY) {
                        if (bottomOffsetVal > 0) {
                            animation.yPosition = ((viewHeightVal - bottomOffsetVal) - bitmapHeight).toFloat()
                        } else {
                            animation.yPosition = ((viewHeightVal - bitmapHeight) - topOffsetVal).toFloat()
                        }
                    } else {
                        animation.yPosition = topOffsetVal.toFloat()
                    }
                } else if (flipY) {
                    if (bottomOffsetVal > 0) {
                        animation.yPosition = ((viewHeightVal - bottomOffsetVal) - bitmapHeight).toFloat()
                    } else {
                        animation.yPosition = ((viewHeightVal - bitmapHeight) - topOffsetVal).toFloat()
                    }
                } else {
                    animation.yPosition = topOffsetVal.toFloat()
                }
                // frameWidth uses the chosen width, not the scaled bitmap width. pendingOffset is
                // passed to applyOffset with that width and the final bitmap height, then cleared
                // to 0.
                animation.frameWidth = bitmapWidth
                animation.applyOffset(animation.pendingOffset, bitmapWidth, animation.bitmap.height)
                animation.pendingOffset = 0
                result!![resultIndex] = animation
                resultIndex++
            }
            return result
        }
        return null
    }

    /**
     * Builds SoundAnimation objects from "ad_<background>_sounds". Each row needs [0]
     * comma-separated file names, [1] loop, [2] random pitch and [3] random volume flags, where
     * only "1" counts as true, and [4] a delay in milliseconds. Returns null when the name list is
     * null or empty.
     */
    fun loadSoundAnimations(context: Context, assetsPackageName: String, backgroundName: String, xmlParser: Document?, resourcePrefix: String): Array<SoundAnimation?>? {
        val soundTypeNames: Array<String?>?
        if (xmlParser == null) {
            soundTypeNames = AssetsUtils.getStringArray(context, assetsPackageName, "ad_" + backgroundName + "_sounds")
        } else {
            soundTypeNames = XmlParser.getStringArray("ad_" + backgroundName + "_sounds", xmlParser)
        }
        if ((soundTypeNames != null) && (soundTypeNames.isNotEmpty())) {
            var i = 0
            val soundAnimations: Array<SoundAnimation?>? = arrayOfNulls<SoundAnimation>(soundTypeNames.size)
            for (soundTypeName in soundTypeNames) {
                val values: Array<String?>?
                values = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, soundTypeName) else XmlParser.getStringArray(soundTypeName!!, xmlParser)
                if ((values != null) && (values.size >= 5)) {
                    val builder = SoundAnimation.Builder()
                    // The builder only stages values. Its fileDirectory ends as resourcePrefix,
                    // overwriting the empty string set first.
                    builder.fileDirectory = ""
                    builder.loop = values[1] == "1"
                    builder.randomPitch = values[2] == "1"
                    builder.randomVolume = values[3] == "1"
                    builder.delayMillis = values[4]!!.toInt()
                    builder.fileDirectory = resourcePrefix
                    // split always returns at least one element, so the single-name branch can
                    // index [0]; an empty field gives one empty name.
                    val filenameArray: Array<String> = values[0]!!.split(",").toTypedArray()
                    if (filenameArray.size > 1) {
                        builder.filenames = filenameArray.copyOf<String>()
                    } else {
                        builder.filenames = arrayOf(filenameArray[0])
                    }
                    // Fields are copied one by one from the builder into a new SoundAnimation that
                    // gets its own Random. The same empty-then-builder order leaves fileDirectory
                    // as resourcePrefix.
                    val soundAnimation = SoundAnimation()
                    soundAnimation.fileDirectory = ""
                    soundAnimation.random = Random()
                    soundAnimation.filenames= builder.filenames
                    soundAnimation.loop = builder.loop
                    soundAnimation.delayMillis = builder.delayMillis
                    soundAnimation.randomVolume = builder.randomVolume
                    soundAnimation.randomPitch = builder.randomPitch
                    soundAnimation.fileDirectory = builder.fileDirectory
                    soundAnimations!![i] = soundAnimation
                    i++
                }
            }
            return soundAnimations
        } else {
            return null
        }
    }

    /**
     * Builds leaf particle animations of particle type 8 from "ad_<background>_leaf", using
     * playFile as the file directory. Each row needs only [0], the comma-separated file names.
     * Optional [1] and [2] size dimension names, [3] count, [4] speed, and [5] and [6] top and
     * bottom margin percent override the values set first. Returns null when the name list is null
     * or empty.
     */
    fun loadLeafAnimations(context: Context, assetsPackageName: String, backgroundName: String, windSpeedAngle: Int, windDirection: Int, deviceWidth: Int, deviceHeight: Int, xmlParser: Document?, playFile: String): Array<LwParticleAnimation?>? {
        val leafCategories: Array<String?>?
        if (xmlParser == null) {
            leafCategories = AssetsUtils.getStringArray(context, assetsPackageName, "ad_" + backgroundName + "_leaf")
        } else {
            leafCategories = XmlParser.getStringArray("ad_" + backgroundName + "_leaf", xmlParser)
        }
        if ((leafCategories != null) && (leafCategories.isNotEmpty())) {
            val result: Array<LwParticleAnimation?>? = arrayOfNulls<LwParticleAnimation>(leafCategories.size)
            var index = 0
            for (categoryName in leafCategories) {
                val leafFilenames: Array<String?>?
                leafFilenames = if (xmlParser == null) AssetsUtils.getStringArray(context, assetsPackageName, categoryName) else XmlParser.getStringArray(categoryName!!, xmlParser)
                // Rows with no fields are skipped without advancing index, leaving trailing null
                // slots.
                if ((leafFilenames == null) || (leafFilenames.size < 1)) continue
                val builder = LwParticleAnimation.Builder(context, assetsPackageName, deviceWidth, deviceHeight)
                builder.setFilenames(leafFilenames[0]!!.split(",").toTypedArray())
                builder.fileDirectory = playFile
                builder.particleType = 8
                builder.windSpeed = windSpeedAngle
                builder.setWindDirection(windDirection)
                // Starting values: margins of 20 and 10 percent, sizes from "_18sdp" and "_30sdp",
                // alpha 220 to 250, and 7 particles at average speed 30.
                builder.topMarginPercent = 20
                builder.bottomMarginPercent = 10
                builder.minParticleSize = AssetsUtils.getDimension(context, assetsPackageName, "_18sdp")
                builder.maxParticleSize = AssetsUtils.getDimension(context, assetsPackageName, "_30sdp")
                builder.minAlpha255 = 220
                builder.maxAlpha255 = 250
                builder.numberOfParticles = 7
                builder.averageParticleSpeed = 30
                // Each optional field overrides its starting value only when the row is long
                // enough. Present fields must be non-null, and numeric ones must be numeric, or
                // the load throws.
                if (leafFilenames.size > 1) {
                    builder.minParticleSize = AssetsUtils.getDimension(context, assetsPackageName, leafFilenames[1]!!)
                }
                if (leafFilenames.size > 2) {
                    builder.maxParticleSize = AssetsUtils.getDimension(context, assetsPackageName, leafFilenames[2]!!)
                }
                if (leafFilenames.size > 3) {
                    builder.numberOfParticles = leafFilenames[3]!!.toInt()
                }
                if (leafFilenames.size > 4) {
                    builder.averageParticleSpeed = leafFilenames[4]!!.toInt()
                }
                if (leafFilenames.size > 5) {
                    builder.topMarginPercent = leafFilenames[5]!!.toInt()
                }
                if (leafFilenames.size > 6) {
                    builder.bottomMarginPercent = leafFilenames[6]!!.toInt()
                }
                result!![index] = builder.build()
                index++
            }
            return result
        } else {
            return null
        }
    }


}
