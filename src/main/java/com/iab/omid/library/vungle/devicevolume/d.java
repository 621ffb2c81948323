package com.iab.omid.library.vungle.devicevolume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.iab.omid.library.vungle.internal.i;

/**
 * Detects volume changes and gets the volume from the {@link AudioManager} instance.
 */
public final class d extends ContentObserver {

    public float e;
    public final Context a;
    public final AudioManager b;
    public final a_2 c;
    public final c d;

    /**
     * Constructor.
     *
     * @param handler      a {@link Handler} instance.
     * @param context      a {@link Context} instance.
     * @param volumeConfig a {@link a_2} instance.
     * @param listener     a {@link i} instance that receives volume changes.
     */
    public d(Handler handler, Context context, a_2 volumeConfig, i listener) {
        super(handler);
        a = context;
        b = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        c = volumeConfig;
        d = listener;
    }

    /**
     * Gets the current device volume from the {@link AudioManager} instance.
     *
     * @return a float volume value between 0.0f and 1.0f.
     */
    public final float a() {
        // Only the music stream is read.
        int currentVolume = b.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = b.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume;
        // A zero maximum would divide by zero and a zero current volume is already silence; both
        // give 0.0.
        if (maxVolume > 0 && currentVolume > 0) {
            volume = (float) currentVolume / maxVolume;
            // Clamped so a current value above the reported maximum cannot exceed 1.0; for example
            // 7 of 15 gives about 0.47.
            if (volume > 1.0F) {
                volume = 1.0F;
            }
        } else {
            volume = 0.0F;
        }
        return volume;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float volume = a();
        // Checking that volume was changed to suppress unnecessary notifications.
        if (volume != e) {
            // Stored before notifying so a repeated change to the same value is suppressed.
            e = volume;
            d.a(volume);
        }
    }
}
