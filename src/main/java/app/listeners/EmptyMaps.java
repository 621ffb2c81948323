/*
 * Returns an empty, immutable map whatever source argument is passed, and never reads that
 * argument.
 */
package app.listeners;

import com.applovin.impl.h5;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyMaps {
    public static Map emptyHeaders(h5 source) {
        return Collections.emptyMap();
    }
}
