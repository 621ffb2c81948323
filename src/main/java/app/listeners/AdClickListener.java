/*
 * Click listener that passes each click, with the stored bv0 request, the tv.g listener and the
 * clicked view, to one of two static bv0 methods chosen by kind.
 */
package app.listeners;

import android.view.View;

import com.yandex.mobile.ads.impl.bv0;
import com.yandex.mobile.ads.impl.tv;

public final  class AdClickListener implements View.OnClickListener{
    public final int kind;
    public final tv.g listener;
    public final bv0 adRequest;

    public AdClickListener(bv0 adRequest,tv.g listener,int kind) {
        this.kind = kind;
        this.adRequest = adRequest;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Only kind 0 takes the first branch; every other kind value, including negatives, goes to
        // bv0.e.
        switch (kind) {
            case 0:
                bv0.d(adRequest, listener, v);
                return;
            default:
                bv0.e(adRequest, listener, v);
        }
    }
}
