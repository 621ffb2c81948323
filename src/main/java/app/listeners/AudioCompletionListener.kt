/*
 * Frees finished sounds: whenever any player completes, every player in AudioUtilities.players
 * that is not playing is stopped, released and removed from the list.
 */
package app.listeners

import android.media.MediaPlayer
import com.zalrotra.utilities.AudioUtilities

class AudioCompletionListener : MediaPlayer.OnCompletionListener {

    override fun onCompletion(player: MediaPlayer?) {
        var i = 0
        while (i < AudioUtilities.players.size) {
            if (!AudioUtilities.players[i]!!.isPlaying) {
                AudioUtilities.players[i]!!.stop()
                AudioUtilities.players[i]!!.release()
                AudioUtilities.players.removeAt(i)
                // Removal shifts the next player into index i, so the index is not advanced.
                continue
            }
            i++
        }
    }

}
