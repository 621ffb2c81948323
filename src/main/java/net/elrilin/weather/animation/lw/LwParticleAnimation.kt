/*
 * Holds the settings for one layer of bitmap particles and the particles built from them, and
 * passes each update and draw call on to every particle in list order. Builder collects the
 * settings, many of them under alias properties. Its build() constructs the animation, loads and
 * sizes one bitmap per particle from the asset names in turn, picks each particle's alpha and
 * sound, and creates each particle through createParticle by type code. A star layer (type 5) gets
 * circular sprites and one extra meteor particle appended at the end, while type 9 shares one
 * ClusterParticleFactory among its particles. The particle list stays null until build fills it,
 * so draw and update do nothing before then, and setFlying expects an animation that build has
 * already filled.
 */
package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.example.lw.anim.particle.BaseParticle
import com.example.lw.anim.particle.ClusterParticle
import com.example.lw.anim.particle.ClusterParticleFactory
import com.example.lw.anim.particle.DustParticle
import com.example.lw.anim.particle.LeafParticle
import com.example.lw.anim.particle.MeteorParticle
import com.example.lw.anim.particle.RainParticle
import com.example.lw.anim.particle.RaindropParticle
import com.example.lw.anim.particle.SnowFlurriesParticle
import com.example.lw.anim.particle.SnowParticle
import com.example.lw.anim.particle.StarParticle

import java.util.Arrays
import java.util.Random

import net.elrilin.weather.animation.AssetsUtils
import net.elrilin.weather.animation.WeatherSoundPlayer
import net.elrilin.weather.animation.lw.particle.FlyingParticle

/**
 * this class draws particles on screen
 */
class LwParticleAnimation : BaseAnimation {

    /**
     * May be null; it is passed unchanged to every particle constructor and to
     * AssetsUtils.loadBitmap.
     */
    val context: Context?
    val viewWidth: Int
    /**
     * Returned by getFrameRate. A value of 0 or below is replaced in the constructor by a per-type
     * default. Because it is mutable and part of equals and hashCode, changing it while the
     * animation sits in a hash-based collection changes its hash.
     */
    public var order = -1
    val viewHeight: Int
    /**
     * Null until Builder.build assigns a list. draw and update skip a null list, but setFlying
     * does not. The list holds particles in creation order, with a star layer's meteor last.
     */
    var particles: ArrayList<BaseParticle>? = null
    val assetsPackageName: String
    val averageParticleSpeed: Int
    val windDirection: Int
    val windSpeed: Int
    val topMarginPercent: Int
    /**
     * Pixel margin given only to cluster particles (type 9); every other type receives only the
     * percentage margins.
     */
    val topMarginPx: Int
    val bottomMarginPercent: Int
    /**
     * Image names used in turn, one per particle; build reads one entry per particle through
     * fileIndex, so a positive particle count needs at least one non-null entry.
     */
    val filenames: Array<String?>
    /**
     * Cursor into filenames for the next particle; build advances it and wraps it to 0 at the end,
     * so three names and five particles use indices 0, 1, 2, 0, 1.
     */
    var fileIndex: Int = 0
    val minAlpha255: Int
    val maxAlpha255: Int
    val minParticleSize: Int
    val maxParticleSize: Int
    val numMeteorites: Int
    val numberOfParticles: Int
    val minFadeInOutSpeed: Int
    val maxFadeInOutSpeed: Int
    val horizontalSpread: Int
    val verticalSpread: Float
    val animationSpeed: Float
    /**
     * Type code that selects the particle class in createParticle and the default order, and
     * switches on extra handling: 5 for circular star sprites plus a meteor, 7 for setFlying and
     * unscaled bitmaps, 9 for the shared cluster factory.
     */
    val particleType: Int
    val startDelayMillis: Long
    val endDelayMillis: Long

    val direction: Int
    /**
     * Always set to false by the constructor; it still takes part in equals, hashCode and
     * toString.
     */
    val useUpDownMotion: Boolean
    val upDownMotionYDistance: Int
    val upDownMotionXDistance: Int
    /**
     * Given to every particle in build, together with the sound name, volume factor and
     * soundStartMillis.
     */
    val soundPlayer: WeatherSoundPlayer?
    val soundFilename: String?
    val soundVolume0To100: Int
    val soundStartMillis: Long
    /**
     * Prefix joined directly to each filename when loading bitmaps, and also passed to flying
     * particles; no separator is inserted, so it must end with one if it names a folder.
     */
    val fileDirectory: String

    /**
     * Created in build only for type 9 and shared by every ClusterParticle of this animation;
     * stays null for all other types.
     */
    var clusterFactory: ClusterParticleFactory? = null


    /**
     * Copies every setting as given, except useUpDownMotion, which is always false; in this file
     * Builder.build is the caller and fills particles afterwards.
     */
    constructor(context: Context?,
                viewWidth: Int,
                viewHeight: Int,
                assetsPackageName: String,
                averageParticleSpeed: Int,
                windDirection: Int,
                windSpeed: Int,
                topMarginPercent: Int,
                topMarginPx: Int,
                bottomMarginPercent: Int,
                filenames: Array<String?>,
                minAlpha255: Int,
                maxAlpha255: Int,
                minParticleSize: Int,
                maxParticleSize: Int,
                numMeteorites: Int,
                numberOfParticles: Int,
                minFadeInOutSpeed: Int,
                maxFadeInOutSpeed: Int,
                horizontalSpread: Int,
                verticalSpread: Float,
                animationSpeed: Float,
                particleType: Int,
                startDelayMillis: Long,
                endDelayMillis: Long,
                soundPlayer: WeatherSoundPlayer?,
                soundFilename: String?,
                soundVolume0To100: Int,
                soundStartMillis: Long,
                direction: Int,
                upDownMotionYDistance: Int,
                upDownMotionXDistance: Int,
                order: Int,
                fileDirectory: String) : super() {

        this.context = context
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        this.assetsPackageName = assetsPackageName
        this.averageParticleSpeed = averageParticleSpeed
        this.windDirection = windDirection
        this.windSpeed = windSpeed
        this.topMarginPercent = topMarginPercent
        this.topMarginPx = topMarginPx
        this.bottomMarginPercent = bottomMarginPercent
        this.filenames = filenames
        this.minAlpha255 = minAlpha255
        this.maxAlpha255 = maxAlpha255
        this.minParticleSize = minParticleSize
        this.maxParticleSize = maxParticleSize
        this.numberOfParticles = numberOfParticles
        this.numMeteorites = numMeteorites
        this.minFadeInOutSpeed = minFadeInOutSpeed
        this.maxFadeInOutSpeed = maxFadeInOutSpeed
        this.horizontalSpread = horizontalSpread
        this.verticalSpread = verticalSpread
        this.animationSpeed = animationSpeed
        this.particleType = particleType
        this.startDelayMillis = startDelayMillis
        this.endDelayMillis = endDelayMillis
        this.soundPlayer = soundPlayer
        this.soundFilename = soundFilename
        this.soundVolume0To100 = soundVolume0To100
        this.soundStartMillis = soundStartMillis
        this.direction = direction
        this.useUpDownMotion = false
        this.upDownMotionYDistance = upDownMotionYDistance
        this.upDownMotionXDistance = upDownMotionXDistance
        this.order = order
        this.fileDirectory = fileDirectory


        // default order per particle type
        if (order <= 0) {
            // Only types 0 to 9 get a default here; any other type keeps the non-positive order it
            // was given, such as the Builder's default of -1.
            when (particleType) {
                0 -> this.order = 60
                1 -> this.order = 60
                2 -> this.order = 90
                3 -> this.order = 60
                4 -> this.order = 60
                5 -> this.order = 1
                6 -> this.order = 5
                7 -> this.order = 40
                8 -> this.order = 50
                9 -> this.order = 60
            }
        }
    }

    /**
     * draws all particles
     */
    override fun draw(canvas: Canvas) {

        // Particles draw in list order, so later ones paint over earlier ones; the meteor appended
        // to a star layer therefore appears above the stars.
        if (particles != null) {
            for (particle in particles!!) {
                particle.draw(canvas)
            }
        }
    }

    /**
     * sets the visibility of flying particles
     */
    override fun setFlying(visible: Boolean) {
        // Only flying particles (type 7) are toggled and other types ignore the call; particles is
        // dereferenced with !!, so build must have run first.
        if (particleType == 7) {
            for (particle in particles!!) {
                particle.visible = visible
            }
        }
    }


    /**
     * The frame rate is the layer order: either the per-type default from the constructor or the
     * positive value supplied by the caller.
     */
    override fun getFrameRate(): Int = order

    /**
     * updates the state of all particles
     */
    override fun update() {
        // Advances every particle by one step in list order; before build has set the list, this
        // does nothing.
        if (particles != null) {
            for (particle in particles!!) {
                particle.update()
            }
        }
    }


    /**
     * factory method for creating the various particle types
     */
    fun createParticle(factory: ClusterParticleFactory?, x: Int, particleType: Int): BaseParticle {

        // Maps the type code to a particle class, and codes outside 0 to 9 fall back to
        // RainParticle, the same as code 3. build passes the particle's loop index as x, and the
        // meteor gets 0.
        return when (particleType) {
            0 -> DustParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            1 -> SnowParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            2 -> RaindropParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            3 -> RainParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            4 -> SnowFlurriesParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            // Stars are the only type given the fade-in/out speed range; meteors get the start and
            // end delays but no margins.
            5 -> StarParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent, minFadeInOutSpeed, maxFadeInOutSpeed)
            6 -> MeteorParticle(context, x, viewWidth, viewHeight, startDelayMillis, endDelayMillis)
            // The flying particle picks its own size: with min 10 and max 20 it gets 10 to 19, and
            // when min equals max it gets exactly max. Its bitmap arrives unscaled, because build
            // skips scaling for type 7.
            7 -> FlyingParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent, direction, upDownMotionYDistance, upDownMotionXDistance, horizontalSpread, verticalSpread, animationSpeed, if (minParticleSize != maxParticleSize) Random().nextInt(maxParticleSize - minParticleSize) + minParticleSize else maxParticleSize, startDelayMillis, endDelayMillis, fileDirectory)
            8 -> LeafParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            // Type 9 needs a non-null factory. build supplies the one it created, and the only
            // call that passes null uses type 6.
            9 -> ClusterParticle(context, factory!!, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent, topMarginPx)
            else -> RainParticle(context, x, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LwParticleAnimation) return false
        // Compares every constructor setting but leaves out particles, fileIndex and
        // clusterFactory, so two animations with the same settings and context are equal even
        // though their particle lists differ. filenames is compared with ==, which for arrays
        // means the same array object.
        return (context == other.context)
                && (viewWidth == other.viewWidth)
                && (viewHeight == other.viewHeight)
                && (assetsPackageName == other.assetsPackageName)
                && (averageParticleSpeed == other.averageParticleSpeed)
                && (windDirection == other.windDirection)
                && (windSpeed == other.windSpeed)
                && (topMarginPercent == other.topMarginPercent)
                && (topMarginPx == other.topMarginPx)
                && (bottomMarginPercent == other.bottomMarginPercent)
                && (filenames == other.filenames)
                && (minAlpha255 == other.minAlpha255)
                && (maxAlpha255 == other.maxAlpha255)
                && (minParticleSize == other.minParticleSize)
                && (maxParticleSize == other.maxParticleSize)
                && (numMeteorites == other.numMeteorites)
                && (numberOfParticles == other.numberOfParticles)
                && (minFadeInOutSpeed == other.minFadeInOutSpeed)
                && (maxFadeInOutSpeed == other.maxFadeInOutSpeed)
                && (horizontalSpread == other.horizontalSpread)
                && (verticalSpread.compareTo(other.verticalSpread) == 0)
                && (animationSpeed.compareTo(other.animationSpeed) == 0)
                && (particleType == other.particleType)
                && (startDelayMillis == other.startDelayMillis)
                && (endDelayMillis == other.endDelayMillis)
                && (soundPlayer == other.soundPlayer)
                && (soundFilename == other.soundFilename)
                && (soundVolume0To100 == other.soundVolume0To100)
                && (soundStartMillis == other.soundStartMillis)
                && (direction == other.direction)
                && (useUpDownMotion == other.useUpDownMotion)
                && (upDownMotionYDistance == other.upDownMotionYDistance)
                && (upDownMotionXDistance == other.upDownMotionXDistance)
                && (order == other.order)
                && fileDirectory == other.fileDirectory

    }

    override fun hashCode(): Int {
        // Combines the same fields as equals in the usual multiply-by-31 chain; a null context,
        // soundPlayer or soundFilename contributes 0.
        var result = context?.hashCode() ?: 0
        result = 31 * result + viewWidth
        result = 31 * result + viewHeight
        result = 31 * result + assetsPackageName.hashCode()
        result = 31 * result + averageParticleSpeed
        result = 31 * result + windDirection
        result = 31 * result + windSpeed
        result = 31 * result + topMarginPercent
        result = 31 * result + topMarginPx
        result = 31 * result + bottomMarginPercent
        // Hashes the array's contents rather than its identity.
        result = 31 * result + Arrays.hashCode(filenames)
        result = 31 * result + minAlpha255
        result = 31 * result + maxAlpha255
        result = 31 * result + minParticleSize
        result = 31 * result + maxParticleSize
        result = 31 * result + numMeteorites
        result = 31 * result + numberOfParticles
        result = 31 * result + minFadeInOutSpeed
        result = 31 * result + maxFadeInOutSpeed
        result = 31 * result + horizontalSpread
        result = 31 * result + verticalSpread.hashCode()
        result = 31 * result + animationSpeed.hashCode()
        result = 31 * result + particleType
        result = 31 * result + startDelayMillis.hashCode()
        result = 31 * result + endDelayMillis.hashCode()
        result = 31 * result + (soundPlayer?.hashCode() ?: 0)
        result = 31 * result + (soundFilename?.hashCode() ?: 0)
        result = 31 * result + soundVolume0To100
        result = 31 * result + soundStartMillis.hashCode()
        result = 31 * result + direction
        result = 31 * result + (if (useUpDownMotion) 1 else 0)
        result = 31 * result + upDownMotionYDistance
        result = 31 * result + upDownMotionXDistance
        result = 31 * result + order
        result = 31 * result + fileDirectory.hashCode()
        return result
    }

    /**
     * Lists all settings, with filenames printed element by element; the particle list is not
     * included.
     */
    override fun toString(): String {
        return "LwParticleAnimation(context=$context, viewWidth=$viewWidth, viewHeight=$viewHeight, assetsPackageName=$assetsPackageName, averageParticleSpeed=$averageParticleSpeed, windDirection=$windDirection, windSpeed=$windSpeed, topMarginPercent=$topMarginPercent, topMarginPx=$topMarginPx, bottomMarginPercent=$bottomMarginPercent, filenames=${Arrays.toString(filenames)}, minAlpha255=$minAlpha255, maxAlpha255=$maxAlpha255, minParticleSize=$minParticleSize, maxParticleSize=$maxParticleSize, numMeteorites=$numMeteorites, numberOfParticles=$numberOfParticles, minFadeInOutSpeed=$minFadeInOutSpeed, maxFadeInOutSpeed=$maxFadeInOutSpeed, horizontalSpread=$horizontalSpread, verticalSpread=$verticalSpread, animationSpeed=$animationSpeed, particleType=$particleType, startDelayMillis=$startDelayMillis, endDelayMillis=$endDelayMillis, soundPlayer=$soundPlayer, soundFilename=$soundFilename, soundVolume0To100=$soundVolume0To100, soundStartMillis=$soundStartMillis, direction=$direction, useUpDownMotion=$useUpDownMotion, upDownMotionYDistance=$upDownMotionYDistance, upDownMotionXDistance=$upDownMotionXDistance, order=$order, fileDirectory=$fileDirectory)"
    }

    /**
     * Holds mutable settings with defaults and turns them into a filled animation in build.
     * Context, view size and package name are fixed at construction; the package name may be null
     * and becomes an empty string in build.
     */
    class Builder constructor(val context: Context?, assetsPackageName: String?, val viewWidth: Int, val viewHeight: Int) {
        val assetsPackageName: String?
        var averageParticleSpeed = 5
        /**
         * Only setWindDirection changes this, and it stores either 0 or 1.
         */
        var windDirection = 0
            private set
        var windSpeed = 0
        var topMarginPercent: Int = 0
        var topMarginPx = 0
        var bottomMarginPercent: Int = 0
        /**
         * Empty until setFilenames or setImages is called; build reads from it once per particle.
         */
        var filenames: Array<String?> = emptyArray()
            private set
        var minAlpha255 = 0
        var maxAlpha255 = 0
        var minParticleSize = 0
        var maxParticleSize = 0
        var numberOfParticles = 0
        /**
         * Defaults to 1, so a star layer gets its meteor unless this is set to 0 or less.
         */
        var numMeteorites = 1
        /**
         * The default fade speed range handed to star particles is 99 to 100.
         */
        var minFadeInOutSpeed = 99
        var maxFadeInOutSpeed = 100
        var horizontalSpread  = 0
        var verticalSpread = 0f
        var animationSpeed = 0f
        var particleType: Int = 0
        var startDelayMillis = 0L
        var endDelayMillis = 0L
        var soundPlayer: WeatherSoundPlayer? = null
        var soundFilename: String? = null
        var soundVolume0To100 = 0
        /**
         * Defaults to 1000 ms and is passed to each particle as lifetime.
         */
        var soundStartMillis = 1000L
        var direction: Int = 0
        var upDownMotionYDistance: Int = 0
        var upDownMotionXDistance: Int = 0
        /**
         * The default of -1 lets the animation's constructor pick the per-type order.
         */
        var order = -1
        var fileDirectory = ""

        init {
            this.assetsPackageName = assetsPackageName
        }

        /**
         * Runs in a fixed order: construct the animation, prepare the cluster factory for type 9,
         * set up the particle list, create numberOfParticles particles, then append a meteor for
         * stars. Each call builds a new animation, so the factory and list checks below always
         * take the create path; with numberOfParticles 0 the result has an empty list.
         */
        fun build(): LwParticleAnimation {
            val animation = LwParticleAnimation(
                    context,
                    viewWidth,
                    viewHeight,
                    assetsPackageName ?: "",
                    averageParticleSpeed,
                    windDirection,
                    windSpeed,
                    topMarginPercent,
                    topMarginPx,
                    bottomMarginPercent,
                    filenames,
                    minAlpha255,
                    maxAlpha255,
                    minParticleSize,
                    maxParticleSize,
                    numMeteorites,
                    numberOfParticles,
                    minFadeInOutSpeed,
                    maxFadeInOutSpeed,
                    horizontalSpread,
                    verticalSpread,
                    animationSpeed,
                    particleType,
                    startDelayMillis,
                    endDelayMillis,
                    soundPlayer,
                    soundFilename,
                    soundVolume0To100,
                    soundStartMillis,
                    direction,
                    upDownMotionYDistance,
                    upDownMotionXDistance,
                    order,
                    fileDirectory)


            //initialize particle
            var bitmap: Bitmap?
            var particleAlpha: Int


            //check type of particleanimation
            val clusterFactory = if (particleType == 9) {
                if (animation.clusterFactory == null) {
                    animation.clusterFactory = ClusterParticleFactory()
                }
                // The factory's particle list is cleared while holding the factory's own monitor.
                animation.clusterFactory?.apply {
                    synchronized(this) {
                        particles.clear()
                    }
                }

                animation.clusterFactory
            } else {
                null
            }

            // enable() runs before any ClusterParticle is created and disable() runs after the
            // loop, so the factory is enabled only while this build creates its particles.
            if (clusterFactory != null) {
                clusterFactory.enable()
            }

            if (animation.particles != null) {
                animation.particles!!.clear()
            } else {
                animation.particles = ArrayList()
            }


            for (i in 0 until numberOfParticles) {

                // Each name is trimmed again of leading and trailing characters at or below space.
                // An empty filenames array throws here on index 0, and so does a null entry.
                val filename = animation.filenames[animation.fileIndex]!!.trim { it <= ' ' }
                animation.fileIndex++
                if (animation.fileIndex >= animation.filenames.size) {
                    animation.fileIndex = 0
                }

                // The path is fileDirectory followed directly by the trimmed name.
                bitmap = AssetsUtils.loadBitmap(animation.context, animation.assetsPackageName, animation.fileDirectory + filename)


                // The first particle always carries the sound; each other particle gets it when
                // nextInt(100) returns 0 to 29, about 30 in 100.
                val soundEnabled = (i == 0 || Random().nextInt(100) < 30)

                // Flying particles (type 7) keep the loaded bitmap as is, and it may be null;
                // every other type is resized and needs a non-null bitmap.
                if (animation.particleType != 7) {
                    // random particle size
                    var size = animation.maxParticleSize
                    if (animation.minParticleSize < size) {
                        // Picks from min up to max minus one, so min 10 and max 20 give 10 to 19.
                        // The guard keeps the bound passed to nextInt positive; when min is equal
                        // to or above max, the size stays at max.
                        size = Random().nextInt(animation.maxParticleSize - animation.minParticleSize) + animation.minParticleSize
                    }
                    var srcBitmap: Bitmap = bitmap!!

                    // A size of 0, which comes from a max of 0 or from a random pick of 0 when min
                    // is 0, means the full view width.
                    if (size == 0) {
                        size = animation.viewWidth
                    }

                    // circular sprite for stars
                    animation.run {
                        if (particleType == 5) {
                            val sizeRange = if (maxParticleSize > minParticleSize) Random().nextInt(maxParticleSize - minParticleSize) else 0
                            // The circle's diameter is chosen separately from size. With min 4 and
                            // max 12, sizeRange is 0 to 7 and 7 * 3 / 4 = 5, so bitmapSize is 4 to
                            // 9 pixels; the result is then scaled to size below like any other
                            // bitmap.
                            val bitmapSize = sizeRange * 3 / 4 + minParticleSize
                            val loadedBitmap = srcBitmap
                            // srcBitmap now points at the new circular bitmap, so the scaling
                            // below uses it instead of the loaded asset.
                            srcBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(srcBitmap)
                            val paint = Paint()
                            val rect = Rect(0, 0, bitmapSize, bitmapSize)

                            paint.isAntiAlias = true
                            // Fills the new bitmap with fully transparent pixels, so only the
                            // circle drawn next has coverage.
                            canvas.drawARGB(0, 0, 0, 0)

                            paint.color = Color.WHITE
                            canvas.drawCircle(
                                    bitmapSize / 2f, bitmapSize / 2f,
                                    bitmapSize / 2f, paint
                            )

                            paint.xfermode = PorterDuffXfermode(
                                    PorterDuff.Mode.SRC_IN
                            )

                            // Drawing the loaded asset bitmap with SRC_IN keeps only its pixels
                            // inside the white circle drawn above.
                            canvas.drawBitmap(loadedBitmap, Rect(0, 0, loadedBitmap.width, loadedBitmap.height), rect, paint)


                        }
                    }


                    // scale to the particle size, keeping the aspect ratio
                    val w = srcBitmap.width.toFloat()
                    val h = srcBitmap.height.toFloat()
                    // The width becomes size and the height keeps the source ratio: a 64 x 32
                    // source at size 20 becomes 20 x 10, truncated to whole pixels. The final
                    // false turns filtering off.
                    bitmap = Bitmap.createScaledBitmap(srcBitmap, size, (h * size.toFloat() / w).toInt(), false)
                }

                // random particle alpha
                particleAlpha = animation.maxAlpha255
                // If min and max are equal the alpha is exactly max; otherwise it is min up to max
                // minus one, so min 100 and max 200 give 100 to 199.
                if (particleAlpha != animation.minAlpha255) {
                    particleAlpha = Random().nextInt(animation.maxAlpha255 - animation.minAlpha255) + animation.minAlpha255
                }

                // create particle
                val particle = animation.createParticle(clusterFactory, i, animation.particleType).apply {
                    bitmap?.width
                    bitmap?.height
                    // The particle's random alpha from above is stored in fallSpeed, while alpha
                    // receives the layer maximum.
                    fallSpeed = particleAlpha
                    minAlpha = animation.minAlpha255
                    alpha = animation.maxAlpha255
                    minSize = animation.minParticleSize
                    maxSize = animation.maxParticleSize
                    speed = animation.averageParticleSpeed
                    size = animation.windSpeed
                    direction = animation.windDirection
                    tag = filename
                    this.bitmap = bitmap
                    this.soundPlayer = animation.soundPlayer
                    // Particles without sound get an empty label rather than null.
                    this.label = if (soundEnabled) animation.soundFilename else ""
                    // The 0-100 volume becomes a 0.0-1.0 factor, so 75 gives 0.75.
                    this.scale = animation.soundVolume0To100 / 100f
                    this.lifetime = animation.soundStartMillis
                }
                animation.particles!!.add(particle)

                // reset runs only after the particle has all its properties and is already in the
                // list.
                particle.reset()
            }

            // Disabled once all particles exist; the meteor below is not a cluster particle.
            if (clusterFactory != null) {
                clusterFactory.disable()
            }

            // stars get an additional meteor particle
            if (animation.particleType == 5 && animation.numMeteorites > 0) {
                // Stars with numMeteorites above 0 get exactly one meteor, whatever the count. It
                // is created with index 0 and type 6, and receives no factory.
                val particle = animation.createParticle(null, 0, 6)

                val maxParticleSize = animation.maxParticleSize
                // Its alpha is the midpoint of the range, so max 255 and min 55 give 155.
                particleAlpha = (animation.maxAlpha255 + animation.minAlpha255) / 2

                particle.fallSpeed = particleAlpha
                particle.minAlpha = animation.minAlpha255
                particle.alpha = animation.maxAlpha255
                particle.minSize = animation.minParticleSize
                particle.maxSize = maxParticleSize
                particle.speed = animation.averageParticleSpeed
                particle.size = animation.windSpeed
                particle.direction = animation.windDirection
                particle.tag = ""
                // The meteor is given no bitmap.
                particle.bitmap = null

                particle.reset()

                // Appended after all stars, so it is updated and drawn last.
                animation.particles?.add(particle)
            }


            return animation
        }


        /**
         * the filenames to load as images for the particle, trimmed of surrounding whitespace
         *
         * @param filenames the filenames relative to the file directory
         */
        fun setFilenames(filenames: Array<String?>) {
            // Copies the caller's array, so later changes to that array do not reach the builder.
            this.filenames = arrayOfNulls<String>(filenames.size)
            System.arraycopy(filenames, 0, this.filenames, 0, filenames.size)

            for (i in 0 until this.filenames.size) {
                // Every entry must be non-null; each is trimmed of leading and trailing characters
                // at or below space.
                this.filenames[i] = this.filenames[i]!!.trim { it <= ' ' }
            }
        }

        /** Same as [setFilenames]. */
        fun setImages(images: Array<String>) = setFilenames(arrayOf<String?>(*images))

        /** Particle type code; same as [particleType]. */
        var type: Int
            get() = particleType
            set(value) { particleType = value }

        /** Number of particles; same as [numberOfParticles]. */
        var count: Int
            get() = numberOfParticles
            set(value) { numberOfParticles = value }

        /**
         * Random variation of the count in percent: setting it changes [numberOfParticles] (set it
         * after [count]) by up to this share either way, keeping at least one particle.
         */
        var countVariation = 0
            set(value) {
                field = value
                // With count 20 and variation 25, range is 5 and nextInt(11) adds 0 to 10, so the
                // count becomes 15 to 25. A range below 1, such as count 3 at 25 percent, leaves
                // the count unchanged. Each assignment varies the already varied count again.
                val range = numberOfParticles * value / 100
                if (range > 0) {
                    numberOfParticles = (numberOfParticles - range + Random().nextInt(range * 2 + 1)).coerceAtLeast(1)
                }
            }

        /** Smallest particle size; same as [minParticleSize]. */
        var minSize: Int
            get() = minParticleSize
            set(value) { minParticleSize = value }

        /** Largest particle size; same as [maxParticleSize]. */
        var maxSize: Int
            get() = maxParticleSize
            set(value) { maxParticleSize = value }

        /** Slowest fade in/out speed; same as [minFadeInOutSpeed]. */
        var minAngle: Int
            get() = minFadeInOutSpeed
            set(value) { minFadeInOutSpeed = value }

        /** Fastest fade in/out speed; same as [maxFadeInOutSpeed]. */
        var maxAngle: Int
            get() = maxFadeInOutSpeed
            set(value) { maxFadeInOutSpeed = value }

        /** Highest particle alpha (0-255); the lowest becomes 0 unless [alphaVariation] is set. */
        var alpha: Int
            get() = maxAlpha255
            set(value) {
                maxAlpha255 = value
                // Because this resets the lowest alpha, alphaVariation must be set after alpha:
                // alpha 200 followed by variation 50 gives a minimum of 150, but the reverse order
                // ends with a minimum of 0.
                minAlpha255 = 0
            }

        /** How far below [alpha] a particle's alpha may go. */
        var alphaVariation: Int
            get() = maxAlpha255 - minAlpha255
            set(value) { minAlpha255 = (maxAlpha255 - value).coerceAtLeast(0) }

        /** Average particle speed; same as [averageParticleSpeed]. */
        var speed: Int
            get() = averageParticleSpeed
            set(value) { averageParticleSpeed = value }

        /** Shortest wait between appearances in ms; same as [startDelayMillis]. */
        var minDuration: Long
            get() = startDelayMillis
            set(value) { startDelayMillis = value }

        /** Longest wait between appearances in ms; same as [endDelayMillis]. */
        var maxDuration: Long
            get() = endDelayMillis
            set(value) { endDelayMillis = value }

        /** Height of the up and down motion in pixels; same as [upDownMotionYDistance]. */
        var distance: Int
            get() = upDownMotionYDistance
            set(value) { upDownMotionYDistance = value }

        /** Vertical spread of a flock; same as [verticalSpread]. */
        var distanceFactor: Float
            get() = verticalSpread
            set(value) { verticalSpread = value }

        /** Sound file played by the particles; same as [soundFilename]. */
        var soundResName: String?
            get() = soundFilename
            set(value) { soundFilename = value }

        /** Sound volume 0-100; same as [soundVolume0To100]. */
        var soundResId: Int
            get() = soundVolume0To100
            set(value) { soundVolume0To100 = value }

        /** Layer order; a positive value replaces [order]. */
        var zOrder: Int
            get() = order
            set(value) { if (value > 0) order = value }

        /** Top of the flying area in pixels, stored as [topMarginPercent] of the view height. */
        var areaTop: Int
            get() = topMarginPercent * viewHeight / 100
            set(value) { if (viewHeight > 0) topMarginPercent = value * 100 / viewHeight }

        /** Bottom margin of the flying area in pixels, stored as [bottomMarginPercent]. */
        var areaBottom: Int
            get() = bottomMarginPercent * viewHeight / 100
            set(value) { if (viewHeight > 0) bottomMarginPercent = value * 100 / viewHeight }

        /** Delay before a particle's sound in ms; same as [soundStartMillis]. */
        var periodStartTime: Long
            get() = soundStartMillis
            set(value) { soundStartMillis = value }

        /** Number of shooting stars added to a star layer; same as [numMeteorites]. */
        var fadeInFadeOut: Int
            get() = numMeteorites
            set(value) { numMeteorites = value }

        /** Horizontal spacing of moving particles; same as [horizontalSpread]. */
        var movingAlpha: Int
            get() = horizontalSpread
            set(value) { horizontalSpread = value }

        /** Speed of moving particles in pixels per frame; same as [animationSpeed]. */
        var movingSpeed: Int
            get() = animationSpeed.toInt()
            set(value) { animationSpeed = value.toFloat() }

        /**
         * set the wind direction
         *
         * @param windDirection angle in degrees; below 180 maps to 0, otherwise 1
         */
        fun setWindDirection(windDirection: Int) {
            // For example, 90 stores 0 and 270 stores 1, and negative angles also store 0.
            this.windDirection = if (windDirection < 180) 0 else 1
        }

    }
}
