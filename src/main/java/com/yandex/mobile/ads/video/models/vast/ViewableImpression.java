/*
 * Holds the URLs of a viewable impression as a list of strings and carries them across Android
 * Parcels. writeToParcel writes the list with writeStringList and the Parcel constructor restores
 * it with createStringArrayList. Equality and hash code come only from that list, so two instances
 * with the same URLs in the same order are equal.
 */
package com.yandex.mobile.ads.video.models.vast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class ViewableImpression implements Parcelable {

    public static final Parcelable.Creator<ViewableImpression> CREATOR
            = new Parcelable.Creator<ViewableImpression>() {
        @Override
        public ViewableImpression createFromParcel(Parcel in) {
            return new ViewableImpression(in);
        }

        @Override
        public ViewableImpression[] newArray(int size) {
            return new ViewableImpression[size];
        }
    };

    @NonNull
    private final List<String> urls;

    protected ViewableImpression(Parcel in) {
        // createStringArrayList is the read counterpart of writeStringList in writeToParcel; if
        // either side changes, the other must change to match.
        urls = in.createStringArrayList();
    }

    public ViewableImpression(@NonNull List<String> urls) {
        this.urls = urls;
    }

    @NonNull
    public List<String> getUrls() {
        return urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ViewableImpression that = (ViewableImpression) o;
        // List equality depends on order, so urls [a, b] and [b, a] make unequal instances.
        return urls.equals(that.urls);
    }

    @Override
    public int hashCode() {
        return urls.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(urls);
    }

}
