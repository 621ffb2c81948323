/*
 * Defers one of five static calls, each needing up to five values. The constructor stores the
 * values in order along with a selector, and run casts each value to the parameter type of the
 * chosen call. Selector 0 passes work-manager state, a string, an operation, a function and a work
 * request to WorkerUpdater. Selectors 1 and 2 call into applovin classes. Selector 3 passes a
 * view, a frame layout, a tree observer and a layout listener. Any other value sends an error
 * reason and four strings to AnalyticsClient.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;

import com.applovin.impl.he;
import com.applovin.impl.ka;
import com.applovin.impl.la;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.g;
import com.applovin.impl.x4;
import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * The selector is the last parameter, so callers must list the values in the exact order run
     * casts them.
     */
    public MultiTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // If a value has the wrong type for the selected branch, the ClassCastException is thrown
        // only when run executes.
        switch (kind) {
            case 0:
                WorkerUpdater.a((WorkManagerImpl) first, (String) second, (OperationImpl) third, (Function0) fourth, (WorkRequest) fifth);
                break;
            case 1:
                // The fourth value is passed without a cast, so this branch accepts any object
                // type in that slot.
                la.a((la) first, (String) second, (ka) third, fourth, (JSONObject) fifth);
                break;
            case 2:
                MediationServiceImpl.f((MediationServiceImpl) first, (he) second, (g) third, (Activity) fourth,
                        (com.applovin.impl.mediation.ads.a_2.a_3) fifth);
                break;
            case 3:
                x4.j((x4) first, (View) second, (FrameLayout) third, (ViewTreeObserver) fourth, (ViewTreeObserver.OnGlobalLayoutListener) fifth);
                break;
            default:
                AnalyticsClient.b((Sdk.SDKError.Reason) first, (String) second, (String) third, (String) fourth, (String) fifth);
                break;
        }
    }
}
