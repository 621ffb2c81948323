/*
 * Holds no-op static hooks for the stages of a media load: start, completion, cancellation and
 * error, plus upload completion. Each hook takes a listener, an index, a media id and the load or
 * media data, and ignores all of them, so calling any of them has no effect.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ds0;
import com.yandex.mobile.ads.impl.es0;
import com.yandex.mobile.ads.impl.on0;
import com.yandex.mobile.ads.impl.tr0;

import java.io.IOException;

public abstract class MediaLoadEvents {
    public static void onLoadCanceled(es0 listener, int index, ds0.b mediaId, on0 loadInfo, tr0 mediaData) {
    }

    public static void onLoadCompleted(es0 listener, int index, ds0.b mediaId, on0 loadInfo, tr0 mediaData) {
    }

    public static void onLoadError(es0 listener, int index, ds0.b mediaId, on0 loadInfo, tr0 mediaData, IOException error, boolean canceled) {
    }

    public static void onLoadStarted(es0 listener, int index, ds0.b mediaId, on0 loadInfo, tr0 mediaData) {
    }

    public static void onUploadCompleted(es0 listener, int index, ds0.b mediaId, tr0 mediaData) {
    }
}
