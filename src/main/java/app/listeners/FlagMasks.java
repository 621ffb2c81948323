/*
 * Static bit helpers for the 64 (0x40) and 128 (0x80) flag bits.
 */
package app.listeners;

public abstract class FlagMasks {
    public static int maskFlag40(int i) {
        return i & 64;
    }

    public static int combineFlags80(int i, int i2, int i3) {
        // ORs the three inputs and always sets bit 128, so (1, 2, 4) gives 135.
        return i | i2 | i3 | 128;
    }

    public static int maskFlag80(int i) {
        return i & 128;
    }
}
