/*
 * Applies a spatialization behavior value to an AudioAttributes builder, changing that builder in
 * place.
 */
package app.listeners;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    public static void setSpatializationBehavior(AudioAttributes.Builder target, int spatializationBehavior) {
        target.setSpatializationBehavior(spatializationBehavior);
    }
}
