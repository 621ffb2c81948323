/*
 * Returns an empty map whatever et it is given; the argument is never read.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.et;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyHeaders {
    public static Map getEmptyMap(et source) {
        // The map from Collections.emptyMap cannot be changed, so a caller that tries to put into
        // it gets an UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
