package net.elrilin.weather.animation

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import java.io.File
import java.util.Random

/**
 * Plays the short sounds of an animated background (thunder, birds, rain...) through a SoundPool.
 * A sound is given by name: an absolute file path (asset pack folder), a file in the assets of
 * [packageName], or a raw resource of that package (name without extension).
 */
class WeatherSoundPlayer(context: Context, val packageName: String) {

    private val appContext: Context = context.applicationContext ?: context
    private val random = Random()
    /**
     * Only successful loads are cached, so a name that cannot be found is looked up again on every
     * play.
     */
    private val soundIds = HashMap<String, Int>()
    /**
     * Sound ids whose load finished with status 0.
     */
    private val loaded = HashSet<Int>()
    /** Sounds asked for before they finished loading: sound id to (loop, volume, rate). */
    private val pending = HashMap<Int, Triple<Int, Float, Float>>()
    /**
     * One stream per sound: playing a sound again replaces its entry, so stop only ends the latest
     * stream.
     */
    private val streams = HashMap<Int, Int>()

    /**
     * At most 6 streams play at once; SoundPool stops another stream to make room for a new one.
     */
    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(6)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
        .also { pool ->
            pool.setOnLoadCompleteListener { _, sampleId, status ->
                synchronized(this) {
                    // This runs on the SoundPool's thread. The lock is the player itself, the same
                    // one the synchronized methods use.
                    if (status == 0) loaded.add(sampleId)
                    val request = pending.remove(sampleId)
                    // A failed load drops the pending request without playing.
                    if (status == 0 && request != null) {
                        startStream(sampleId, request.first, request.second, request.third)
                    }
                }
            }
        }

    /** Loads the sound [name] once and returns its id, or 0 when it cannot be found. */
    @Synchronized
    fun load(context: Context, name: String): Int {
        // Cached by the exact name, so "a.ogg" and "/a.ogg" are loaded separately.
        soundIds[name]?.let { return it }
        val id = try {
            val file = File(name)
            if (file.isAbsolute && file.isFile) {
                soundPool.load(file.path, 1)
            } else {
                val pkgContext =
                    if (packageName.isEmpty() || packageName == context.packageName) context
                    else context.createPackageContext(packageName, 0)
                val assetName = name.removePrefix("/")
                try {
                    pkgContext.assets.openFd(assetName).use { soundPool.load(it, 1) }
                } catch (e: Exception) {
                    // "sounds/rain.ogg" becomes the raw resource "rain"; a name without a dot is
                    // used whole.
                    val resName = File(assetName).name.substringBeforeLast('.')
                    val resId = pkgContext.resources.getIdentifier(resName, "raw", pkgContext.packageName)
                    // 0 means not found, and it is not cached.
                    if (resId != 0) soundPool.load(pkgContext, resId, 1) else 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        if (id != 0) soundIds[name] = id
        return id
    }

    /**
     * Plays the sound [name] with [volume] (0..1); [loop] is the SoundPool loop count (-1 forever).
     * With [randomPitch] the rate varies between 0.8 and 1.2.
     */
    fun play(context: Context, loop: Int, volume: Float, randomPitch: Boolean, name: String) {
        val id = load(context, name)
        if (id == 0) return
        val rate = if (randomPitch) 0.8f + random.nextFloat() * 0.4f else 1f
        // playWhenLoaded is true, so the first play of a sound waits for its load instead of being
        // dropped.
        playSound(id, loop, volume, true, rate)
    }

    /**
     * Plays the loaded sound [soundId]. When it is still loading it starts once loaded, if
     * [playWhenLoaded] is set; otherwise the request is dropped.
     */
    @Synchronized
    fun playSound(soundId: Int, loop: Int, volume: Float, playWhenLoaded: Boolean, rate: Float) {
        if (soundId == 0) return
        if (soundId in loaded) {
            startStream(soundId, loop, volume, rate)
        } else if (playWhenLoaded) {
            // Only the latest request per sound is kept; an earlier one still waiting is replaced.
            pending[soundId] = Triple(loop, volume, rate)
        }
    }

    private fun startStream(soundId: Int, loop: Int, volume: Float, rate: Float) {
        val v = volume.coerceIn(0f, 1f)
        // Priority 1 for every stream. The rate is clamped to SoundPool's range of 0.5 to 2.
        val streamId = soundPool.play(soundId, v, v, 1, loop, rate.coerceIn(0.5f, 2f))
        // A stream id of 0 means the sound did not start, so nothing is recorded to stop.
        if (streamId != 0) streams[soundId] = streamId
    }

    /** Stops the stream of [soundId] if it is playing. */
    @Synchronized
    fun stop(soundId: Int) {
        streams.remove(soundId)?.let { soundPool.stop(it) }
    }

    /** Stops every sound and frees the pool; the player cannot be used afterwards. */
    @Synchronized
    fun release() {
        streams.values.forEach { soundPool.stop(it) }
        streams.clear()
        pending.clear()
        // The pool is released last, after its streams have been stopped.
        soundPool.release()
    }
}
