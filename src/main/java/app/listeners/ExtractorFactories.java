/*
 * Static helpers for extractor arrays: one asks the given factory for its array, the other builds
 * a new zero-length array on each call.
 */
package app.listeners;

import android.net.Uri;

import com.yandex.mobile.ads.impl.g40;
import com.yandex.mobile.ads.impl.k40;

import java.util.Map;

public abstract class ExtractorFactories {
    public static g40[] getExtractors(k40 factory, Uri uri, Map map) {
        return factory.a();
    }

    public static g40[] emptyExtractors() {
        return new g40[0];
    }
}
