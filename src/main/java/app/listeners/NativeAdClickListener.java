/*
 * Click listener bound to one NativeAd that passes the ad and the clicked view to NativeAd.d for
 * kind 0, or to NativeAd.c for any other kind.
 */
package app.listeners;

import android.view.View;

import com.vungle.ads.NativeAd;

public final  class NativeAdClickListener implements View.OnClickListener{

    public final int kind;
    public final NativeAd nativeAd;

    public NativeAdClickListener(NativeAd nativeAd,int kind) {
        this.kind = kind;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativeAd.d(nativeAd, view);
                return;
            default:
                NativeAd.c(nativeAd, view);
        }
    }
}
