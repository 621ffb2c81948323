/*
 * Acts as a Guava function that returns its Track input unchanged. The extractor it holds is only
 * checked, never used for the result.
 */
package app.listeners;

import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.common.base.Function;

// Returns the given track unchanged.
public final class TrackPassthrough implements Function {
    public final Object extractor;

    public TrackPassthrough(Object extractor) {
        this.extractor = extractor;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast makes a target that is not a FragmentedMp4Extractor fail here with
        // ClassCastException.
        FragmentedMp4Extractor fragmentedMp4Extractor = (FragmentedMp4Extractor) this.extractor;
        Track track = (Track) obj;
        // getClass() throws NullPointerException when the extractor is null, so apply fails on a
        // null extractor instead of returning the track.
        fragmentedMp4Extractor.getClass();
        return track;
    }
}
