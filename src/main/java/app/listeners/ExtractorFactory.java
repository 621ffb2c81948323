/*
 * Supplies extractor arrays in two ways: one is taken from an n8 source's a(), and the other is a
 * fresh empty array for a caller that wants none.
 */
package app.listeners;

import android.net.Uri;

import java.util.Map;

public abstract class ExtractorFactory {
    public static com.applovin.impl.j8[] createExtractors(com.applovin.impl.n8 source, Uri uri, Map headers) {
        return source.a();
    }

    public static com.applovin.impl.j8[] emptyExtractors() {
        return new com.applovin.impl.j8[0];
    }
}
