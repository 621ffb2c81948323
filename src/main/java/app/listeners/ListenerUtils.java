/*
 * A single static helper that acts on a pair of y6 references.
 */
package app.listeners;

import com.applovin.impl.y6;

public abstract class ListenerUtils {
    public static void replace(y6 current, y6 previous) {
        // Returns at once when both are the same object, both null included; otherwise it calls
        // b(null) on previous and then a(null) on current, each only when that reference is
        // non-null.
        if (current == previous) {
            return;
        }
        if (previous != null) {
            previous.b(null);
        }
        if (current != null) {
            current.a((com.applovin.impl.z6.a_2) null);
        }
    }
}
