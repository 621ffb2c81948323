/*
 * Holds an optional false-click description and an optional list of tracking events for a
 * creative, built through the nested Builder or restored from a Parcel. The Builder collects both
 * values with chainable setters, and the public constructor takes them as they stand, so a value
 * never set stays null. writeToParcel writes the false click and then the list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.yandex.mobile.ads.video.models.ad;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.base.tracker.interaction.model.FalseClick;
import com.yandex.mobile.ads.video.models.common.TrackingEvent;

import java.util.List;

public class CreativeExtensions implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; it hands the Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<CreativeExtensions> CREATOR
            = new Parcelable.Creator<CreativeExtensions>() {
        @Override
        public CreativeExtensions createFromParcel(@NonNull Parcel in) {
            return new CreativeExtensions(in);
        }

        @Override
        public CreativeExtensions[] newArray(int size) {
            return new CreativeExtensions[size];
        }
    };
    @Nullable
    private final FalseClick falseClick;
    @Nullable
    private final List<TrackingEvent> trackingEvents;

    protected CreativeExtensions(@NonNull Parcel in) {
        // Reads must mirror writeToParcel: false click first, then the list, or the stream is
        // misread; the class loaders let the nested parcelables be resolved.
        falseClick = in.readParcelable(FalseClick.class.getClassLoader());
        // readArrayList reads back what writeList wrote, so a list that was null before parcelling
        // comes back null.
        trackingEvents = in.readArrayList(TrackingEvent.class.getClassLoader());
    }

    public CreativeExtensions(@NonNull final Builder builder) {
        // Both references are taken from the builder as they are, so the list held here is the
        // same object the caller passed to setTrackingEvents.
        falseClick = builder.falseClick;
        trackingEvents = builder.trackingEvents;
    }

    @Nullable
    public FalseClick getFalseClick() {
        return falseClick;
    }

    @Nullable
    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CreativeExtensions that = (CreativeExtensions) o;
        // Null-aware comparison: two null false clicks count as equal, while null against non-null
        // does not.
        if (falseClick != null ? !falseClick.equals(that.falseClick) : that.falseClick != null) {
            return false;
        }
        return trackingEvents != null ? trackingEvents.equals(that.trackingEvents)
                : that.trackingEvents == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, which keeps hashCode consistent with equals; with both
        // fields null the result is 31 * 0 + 0 = 0.
        int result = falseClick != null ? falseClick.hashCode() : 0;
        result = 31 * result + (trackingEvents != null ? trackingEvents.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeParcelable(falseClick, flags);
        dest.writeList(trackingEvents);
    }

    /**
     * Mutable holder whose setters return this, so calls chain, e.g. new
     * Builder().setFalseClick(c).setTrackingEvents(events), before being passed to the
     * constructor.
     */
    public static class Builder {

        @Nullable
        private FalseClick falseClick;

        @Nullable
        private List<TrackingEvent> trackingEvents;

        public Builder setFalseClick(@Nullable final FalseClick falseClick) {
            this.falseClick = falseClick;
            return this;
        }

        public Builder setTrackingEvents(@Nullable final List<TrackingEvent> trackingEvents) {
            this.trackingEvents = trackingEvents;
            return this;
        }

    }

}
