/*
 * Callback on the r.b interface that receives an activity and passes it, together with the stored
 * manager and sdk, to one of two static c0 handlers, casting it to the debugger screen type that
 * handler expects.
 */
package app.listeners;

import android.app.Activity;

import com.applovin.impl.c0;
import com.applovin.impl.r;
import com.applovin.impl.sdk.j;
import com.applovin.impl.z;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity;

public final class DebuggerDismissCallback implements r.b {
    public final int index;
    public final z manager;
    public final j sdk;

    public DebuggerDismissCallback(z manager, j sdk, int index) {
        this.index = index;
        this.manager = manager;
        this.sdk = sdk;
    }

    @Override
    public final void a(Activity activity) {
        int index = this.index;
        z manager = this.manager;
        j sdk = this.sdk;
        // Index 0 needs a MaxDebuggerAdUnitDetailActivity and any other index a
        // MaxDebuggerAdUnitWaterfallsListActivity; passing the other kind throws
        // ClassCastException.
        switch (index) {
            case 0:
                c0.b(manager, sdk, (MaxDebuggerAdUnitDetailActivity) activity);
                return;
            default:
                c0.d(manager, sdk, (MaxDebuggerAdUnitWaterfallsListActivity) activity);
                return;
        }
    }
}
