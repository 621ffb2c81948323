/*
 * Produces a new random identifier string on every get.
 */
package app.listeners;

import android.util.Base64;

import com.google.android.exoplayer2.analytics.DefaultPlaybackSessionManager;
import com.google.common.base.Supplier;

public final class RandomIdSupplier implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        // 12 bytes is a multiple of 3, so Base64 encodes them to exactly 16 characters with no
        // padding.
        byte[] bArr = new byte[12];
        DefaultPlaybackSessionManager.d.nextBytes(bArr);
        // Flag value 10 combines Base64.URL_SAFE (8) and NO_WRAP (2). The result has no line
        // breaks and uses - and _ in place of + and /.
        return Base64.encodeToString(bArr, 10);
    }
}
