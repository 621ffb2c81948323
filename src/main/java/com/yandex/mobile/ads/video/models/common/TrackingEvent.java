/*
 * Describes one tracking event as a type string, a URL and an optional time offset, and carries it
 * across Android Parcels. writeToParcel emits type, url and offset in that order, and the Parcel
 * constructor reads them back in the same order. equals and hashCode cover all three fields,
 * treating a null offset as a valid value.
 */
package com.yandex.mobile.ads.video.models.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.video.parser.offset.VastTimeOffset;

public final class TrackingEvent implements Parcelable {

    public static final Parcelable.Creator<TrackingEvent> CREATOR
            = new Parcelable.Creator<TrackingEvent>() {
        @Override
        public TrackingEvent createFromParcel(@NonNull Parcel in) {
            return new TrackingEvent(in);
        }

        @Override
        public TrackingEvent[] newArray(int size) {
            return new TrackingEvent[size];
        }
    };

    @NonNull
    private final String type;
    @NonNull
    private final String url;
    /**
     * Unlike type and url, offset has no nullness annotation, and equals, hashCode and parcelling
     * all allow it to be null.
     */
    private final VastTimeOffset offset;

    protected TrackingEvent(@NonNull Parcel in) {
        type = in.readString();
        url = in.readString();
        // Order mirrors writeToParcel; the class loader is needed to resolve the VastTimeOffset
        // parcelable.
        offset = in.readParcelable(VastTimeOffset.class.getClassLoader());
    }

    public TrackingEvent(@NonNull String type, @NonNull String url, VastTimeOffset offset) {
        this.type = type;
        this.url = url;
        this.offset = offset;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public VastTimeOffset getOffset() {
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TrackingEvent.class != o.getClass()) return false;
        final TrackingEvent trackingEvent = (TrackingEvent) o;
        // type and url are dereferenced without null checks, relying on their @NonNull contract.
        if (!type.equals(trackingEvent.type)) return false;
        if (!url.equals(trackingEvent.url)) return false;
        return (offset != null) ? offset.equals(trackingEvent.offset) : trackingEvent.offset == null;
    }

    @Override
    public int hashCode() {
        // Fields are folded with the multiplier 31 in the same order equals compares them; a null
        // offset adds 0.
        int result = type.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + (offset != null ? offset.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeParcelable(offset, flags);
    }
}
