/*
 * Factory and reset helpers for MediaCodec.CryptoInfo.Pattern, which holds the encrypt-block and
 * skip-block counts used in pattern encryption.
 */
package app.listeners;

import android.media.MediaCodec;

public abstract class CryptoPatterns {

    /**
     * Builds the (0, 0) pattern, the same values that resetCryptoPattern writes into an existing
     * instance.
     */
    public static MediaCodec.CryptoInfo.Pattern createDefaultCryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static MediaCodec.CryptoInfo.Pattern createCryptoPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static void doNothing() {
    }

    public static void resetCryptoPattern(MediaCodec.CryptoInfo.Pattern pattern) {
        pattern.set(0, 0);
    }
}
