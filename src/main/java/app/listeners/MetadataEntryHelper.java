/*
 * Static defaults for a metadata entry. Applying a callback does nothing, and both lookups return
 * null, so callers must handle null for the data and the bytes.
 */
package app.listeners;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.k80;
import com.yandex.mobile.ads.impl.ur0;

public abstract class MetadataEntryHelper {
    public static void applyEntryCallback(Metadata.Entry entry, ur0.a_2 target) {
    }

    public static k80 getEntryData(Metadata.Entry entry) {
        return null;
    }

    public static byte[] getEntryBytes(Metadata.Entry entry) {
        return null;
    }
}
