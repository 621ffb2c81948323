package com.zalrotra.utilities

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import app.listeners.AudioCompletionListener

/**
 * Plays short sounds. Every started player is kept in [players] until it has finished, when
 * [AudioCompletionListener] stops and releases it.
 */
object AudioUtilities {

    /** Players started by [playSound] that have not been released yet. */
    @JvmField
    val players = ArrayList<MediaPlayer?>()

    /**
     * Starts [player] unless the device is in silent or vibrate mode; a player that is not started
     * is released at once. A null player (MediaPlayer.create failed) is ignored.
     */
    @JvmStatic
    fun playSound(context: Context, player: MediaPlayer?) {
        if (player == null) return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioManager != null && audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            player.release()
            return
        }
        players.add(player)
        player.setOnCompletionListener(AudioCompletionListener())
        player.start()
    }
}
