/*
 * Forwards a source-info refresh from a child media source to the stored CompositeMediaSource. It
 * passes along the key given at construction, so the composite receives which key the new Timeline
 * belongs to along with the source and the timeline.
 */
package app.listeners;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public final class CompositeSourceRefresher implements MediaSource.MediaSourceCaller {
    public final CompositeMediaSource composite;
    public final Object key;

    public CompositeSourceRefresher(CompositeMediaSource compositeMediaSource, Object obj) {
        this.composite = compositeMediaSource;
        this.key = obj;
    }

    @Override  // com.google.android.exoplayer2.source.MediaSource$MediaSourceCaller
    public final void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {
        this.composite.I(this.key, mediaSource, timeline);
    }
}
