/*
 * Runnable that replays one media-source load event to a single listener: run passes the
 * dispatcher's a and b fields, the load info and the media load data to the listener's e, t or b
 * method, chosen by mode.
 */
package app.listeners;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaEventRunnable implements Runnable {

    /**
     * 0 selects e, 1 selects t, and any other value, negative or not, selects b.
     */
    public final int mode;
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final MediaSourceEventListener listener;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaData;

    public MediaEventRunnable(MediaSourceEventListener.EventDispatcher eventDispatcher,
            MediaSourceEventListener mediaSourceEventListener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
            int i) {
        this.mode = i;
        this.dispatcher = eventDispatcher;
        this.listener = mediaSourceEventListener;
        this.loadInfo = loadEventInfo;
        this.mediaData = mediaLoadData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        MediaLoadData mediaLoadData = this.mediaData;
        LoadEventInfo loadEventInfo = this.loadInfo;
        MediaSourceEventListener mediaSourceEventListener = this.listener;
        // dispatcher.a and dispatcher.b are read when run executes, not when the runnable is
        // built, so the listener receives whatever values they hold at that moment.
        MediaSourceEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        switch (i) {
            case 0:
                mediaSourceEventListener.e(eventDispatcher.a, eventDispatcher.b, loadEventInfo, mediaLoadData);
                return;
            case 1:
                mediaSourceEventListener.t(eventDispatcher.a, eventDispatcher.b, loadEventInfo, mediaLoadData);
                return;
            default:
                mediaSourceEventListener.b(eventDispatcher.a, eventDispatcher.b, loadEventInfo, mediaLoadData);
                return;
        }
    }
}
