/*
 * Holds a VAST document's version string and its list of video ads, and carries both across
 * Android Parcels. writeToParcel writes the version and then the ads as a typed list, and the
 * Parcel constructor reads them back in the same order, rebuilding each ad through
 * VideoAd.CREATOR.
 */
package com.yandex.mobile.ads.video.models.vast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.video.models.ad.VideoAd;

import java.util.List;

public final class Vast implements Parcelable {

    public static final Parcelable.Creator<Vast> CREATOR = new Parcelable.Creator<Vast>() {
        @Override
        public Vast createFromParcel(@NonNull Parcel in) {
            return new Vast(in);
        }

        @Override
        public Vast[] newArray(int size) {
            return new Vast[size];
        }
    };

    @NonNull
    private final String version;
    @NonNull
    private final List<VideoAd> ads;

    protected Vast(@NonNull Parcel in) {
        this.version = in.readString();
        // createTypedArrayList pairs with writeTypedList in writeToParcel and keeps the ads in
        // their original order.
        this.ads = in.createTypedArrayList(VideoAd.CREATOR);
    }

    public Vast(@NonNull String version, @NonNull List<VideoAd> ads) {
        this.version = version;
        // The list is stored as given, so it is the same object the caller passed in.
        this.ads = ads;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public List<VideoAd> getAds() {
        return ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeString(version);
        dest.writeTypedList(ads);
    }

}
