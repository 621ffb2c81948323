/*
 * Acts as an AndroidX cancellation listener, a datatransport critical section and a Play services
 * task continuation, using three untyped slots that each method casts to the classes it needs. An
 * instance works only for the method its slot contents and type code were built for; any other
 * call throws ClassCastException.
 */
package app.listeners;

import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationTask
implements CancellationSignal.OnCancelListener,
SynchronizationGuard.CriticalSection,
Continuation {
    public final Object runnable;
    public final Object runnableCallback;
    public final Object transition;
    public final int type;

    public ContinuationTask(Object runnable, Object runnableCallback, int type, Object transition) {
        this.type = type;
        this.runnable = runnable;
        this.runnableCallback = runnableCallback;
        this.transition = transition;
    }

    /**
     * Fixes type at 0 for the onCancel role. The Transition is the second parameter but is stored
     * in the third slot.
     */
    public ContinuationTask(Runnable runnable, Transition transition, Runnable runnableCallback) {
        this.type = 0;
        this.runnable = runnable;
        this.transition = transition;
        this.runnableCallback = runnableCallback;
    }

    @Override
    public final Object execute() {
        DefaultScheduler defaultScheduler = (DefaultScheduler)this.runnable;
        TransportContext transportContext = (TransportContext)this.runnableCallback;
        EventInternal eventInternal = (EventInternal)this.transition;
        defaultScheduler.d.J(transportContext, eventInternal);
        defaultScheduler.a.a(transportContext, 1);
        return null;
    }

    @Override
    public final void onCancel() {
        FragmentTransitionSupport.a((Runnable)this.runnable, (Transition)this.transition, (Runnable)this.runnableCallback);
    }

    @Override
    public final Object then(Task task) {
        // Type 2 goes to CrashlyticsTasks.a and type 3 to FirebaseRemoteConfig.g. All other types,
        // including the 0 set by the second constructor, reach ConfigRealtimeHttpClient.b, with
        // runnableCallback as the first task and transition as the second.
        switch (this.type) {
            default: {
                Object secondTask = this.transition;
                Object firstTask = this.runnableCallback;
                return ConfigRealtimeHttpClient.b((ConfigRealtimeHttpClient)this.runnable, (Task)firstTask, (Task)secondTask, task);
            }
            case 2: {
                Object completionSource = this.runnable;
                Object flag = this.runnableCallback;
                Object cancellationSource = this.transition;
                return CrashlyticsTasks.a((TaskCompletionSource)completionSource, (AtomicBoolean)flag, (CancellationTokenSource)cancellationSource, task);
            }
            case 3: {
                FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig)this.runnable;
                Task firstTask = (Task)this.runnableCallback;
                Object secondTask = this.transition;
                return FirebaseRemoteConfig.g(remoteConfig, firstTask, (Task)secondTask, task);
            }
        }
    }
}
