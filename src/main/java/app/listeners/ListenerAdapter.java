/*
 * Single object usable as four callback types, each of which reads the same target and the two
 * ints first and second. The target must match the role in use: an s0.a_2 for a, a tb.a_2 for
 * invoke, and a MarginLayoutParams for onApplyWindowInsets. Any other pairing throws
 * ClassCastException. The ints are forwarded in constructor order to the static method behind each
 * role.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.search.SearchView;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class ListenerAdapter implements com.applovin.impl.gc.a_2, ListenerSet.Event, OnApplyWindowInsetsListener, kn0.a_2 {
    public final Object target;
    public final int first;
    public final int second;

    public ListenerAdapter(int first, int second, int unusedFlag, Object target) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a(Object value) {
        com.applovin.impl.s0.a_2 listener = (com.applovin.impl.s0.a_2) this.target;
        int second = this.second;
        com.applovin.impl.s0 s0Value = (com.applovin.impl.s0) value;
        com.applovin.impl.r0.h0(listener, this.first, second, s0Value);
    }

    @Override
    public final void invoke(Object value) {
        com.yandex.mobile.ads.impl.tb.a_2 listener = (com.yandex.mobile.ads.impl.tb.a_2) this.target;
        com.yandex.mobile.ads.impl.tb tbValue = (com.yandex.mobile.ads.impl.tb) value;
        ow.j0(listener, this.first, this.second, tbValue);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.target;
        // SearchView.j receives the layout params, both ints, the view and the insets, and the
        // insets it returns are what the view system gets back from this listener.
        return SearchView.j(marginLayoutParams, this.first, this.second, view, windowInsetsCompat);
    }
}
