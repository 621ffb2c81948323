/*
 * Static platform helpers: one builds an ImageDecoder source from a ByteBuffer without returning
 * it, and the other returns a fresh TracingConfig builder.
 */
package app.listeners;

import android.graphics.ImageDecoder;
import android.webkit.TracingConfig;

import java.nio.ByteBuffer;

public abstract class MiscApiHelper {

    public static void createImageSourceFromBuffer(ByteBuffer byteBuffer) {
        ImageDecoder.createSource(byteBuffer);
    }
    
    public static TracingConfig.Builder newTracingConfigBuilder() {
		return new TracingConfig.Builder();
    }
}
