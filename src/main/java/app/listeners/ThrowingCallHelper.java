/*
 * Calls two methods on a ty1 source; the read call is wrapped so that any throwable it raises
 * propagates without a throws clause.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.bt;
import com.yandex.mobile.ads.impl.ca1;
import com.yandex.mobile.ads.impl.ty1;

public abstract class ThrowingCallHelper {
    public static int readUnchecked(ty1 source, bt input, int length, boolean allowEndOfInput) {
        try {
            // The catch rethrows the original throwable unchanged rather than wrapped, so callers
            // see the same exception type; the leading throw keyword only lets the method end
            // without returning a value.
            return source.a(input, length, allowEndOfInput);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static void dispatchCallback(ty1 source, int index, ca1 callback) {
        source.b(index, callback);
    }
}
