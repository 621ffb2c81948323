package net.elrilin.weather.animation

import android.content.Context
import java.util.Random

/**
 * An ambient sound of a background (wind, rain, birds). [start] plays one of [filenames] picked
 * at random; a looping sound keeps playing, other sounds are meant to be started again after
 * [delayMillis] (see [nextStartMillis]).
 */
class SoundAnimation {

    var fileDirectory: String = ""
    var random: Random = Random()
    var filenames: Array<String> = emptyArray()
    var loop = false
    var delayMillis = 0
    var randomVolume = false
    var randomPitch = false

    /** Time after which a non-looping sound may be started again. */
    var nextStartMillis = 0L

    /** Plays one of the files through [player]; returns false when there is nothing to play. */
    fun start(context: Context, player: WeatherSoundPlayer): Boolean {
        if (filenames.isEmpty()) return false
        // Entries are trimmed; a blank entry ends the call with false and leaves nextStartMillis
        // untouched.
        val name = filenames[random.nextInt(filenames.size)].trim()
        if (name.isEmpty()) return false
        // Volume lies between 0.5 and 1.0; a random value of 0.4 gives 0.7.
        val volume = if (randomVolume) 0.5f + random.nextFloat() * 0.5f else 1f
        // -1 is the SoundPool loop count for playing forever; 0 plays once.
        player.play(context, if (loop) -1 else 0, volume, randomPitch, fileDirectory + name)
        // The delay runs from the start of playback, not from the end of the sound.
        nextStartMillis = System.currentTimeMillis() + delayMillis
        return true
    }

    /** True when a non-looping sound is due to be played again. */
    fun isDue(): Boolean = !loop && System.currentTimeMillis() >= nextStartMillis

    class Builder {
        var fileDirectory: String = ""
        var loop = false
        var randomPitch = false
        var randomVolume = false
        var delayMillis = 0
        var filenames: Array<String> = emptyArray()
    }
}
