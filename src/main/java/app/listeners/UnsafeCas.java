/*
 * Reference compare-and-swap helper built on Unsafe.
 */
package app.listeners;

import sun.misc.Unsafe;

public abstract class UnsafeCas {
    public static boolean casObject(Unsafe unsafe, Object target, long offset, Object expected, Object update) {
        // A failed swap is retried while the field still holds the expected reference by identity;
        // false is returned only once the field holds a different reference.
        do {
            if (unsafe.compareAndSwapObject(target, offset, expected, update)) {
                return true;
            }
        } while (unsafe.getObject(target, offset) == expected);
        return false;
    }
}
