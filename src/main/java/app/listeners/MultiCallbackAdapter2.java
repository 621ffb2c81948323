/*
 * Carries a target, an argument and a boolean flag and forwards them, with each callback's own
 * inputs, to a static method. What the two objects must be depends on which callback method is
 * invoked.
 */
package app.listeners;

import android.view.MotionEvent;

import androidx.arch.core.util.Function;

import com.applovin.impl.tl;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.yandex.mobile.ads.impl.ry1;
import com.yandex.mobile.ads.impl.yx;

import java.util.List;

public final class MultiCallbackAdapter2 implements Function, DefaultTrackSelector.TrackInfo.Factory, SuccessContinuation, yx.g.a_2 {
    public final boolean flag;
    public final Object argument;
    public final Object target;

    /**
     * Used for the config-cache continuation: the flag comes second here, while the general
     * constructor takes it last. Both constructors fill the same three fields.
     */
    public MultiCallbackAdapter2(ConfigCacheClient target, boolean flag, ConfigContainer argument) {
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    public MultiCallbackAdapter2(Object target, Object argument, boolean flag) {
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    @Override
    public final List a(int index, ry1 group, int[] support) {
        // The target must be a yx and the argument a yx.c; index, group and support are passed
        // through after the flag.
        return yx.f((yx) this.target, (yx.c) this.argument, this.flag, index, group, support);
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object input) {
        // The target must be a b and the argument a MotionEvent, and the function's input is cast
        // to tl.
        return com.applovin.impl.sdk.ad.b.H((com.applovin.impl.sdk.ad.b) this.target, (MotionEvent) this.argument, this.flag, (tl) input);
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object result) {
        // The continuation result is cast to Void, so the preceding task must yield no value; the
        // returned Task is whatever ConfigCacheClient.b builds from target, flag and container.
        return ConfigCacheClient.b((ConfigCacheClient) this.target, this.flag, (ConfigContainer) this.argument, (Void) result);
    }
}
