/*
 * Wraps one of four value-producing calls in a Callable so it can be handed to an executor or a
 * future. Each instance fixes its selector at construction. call then casts the stored receiver
 * and argument and returns whatever the selected call returns, letting any exception from that
 * call propagate. The two-argument constructor selects the default branch, which pairs a Callable
 * with a Function0 for the Vungle executor.
 */
package app.listeners;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

public final class CallableDispatcher implements Callable {

    public final int kind;
    public final Object receiver;
    public final Object argument;

    public CallableDispatcher(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Selector 3 has no explicit case, so it reaches the default branch. Here the argument comes
     * first and the receiver second, the reverse of the general constructor.
     */
    public CallableDispatcher(Callable argument, Function0 receiver) {
        this.kind = 3;
        this.argument = argument;
        this.receiver = receiver;
    }

    @Override
    public final Object call() throws Exception {
        int kind = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (kind) {
            case 0:
                // Runs the callable under a temporary thread name and restores the old one afterwards.
                Supplier supplier = (Supplier) receiver;
                // The old name is captured before renaming so that the finally block can put it
                // back, even when the wrapped call throws.
                Thread currentThread = Thread.currentThread();
                String name = currentThread.getName();
                boolean renamed = Callables.trySetName((String) supplier.get(), currentThread);
                try {
                    return ((Callable) argument).call();
                } finally {
                    // The old name is restored only if the rename succeeded, so a thread whose
                    // name could not be changed is left as it was.
                    if (renamed) {
                        Callables.trySetName(name, currentThread);
                    }
                }
            case 1:
                return FirebaseRemoteConfig.b((FirebaseRemoteConfig) receiver, (FirebaseRemoteConfigSettings) argument);
            case 2:
                return ConfigCacheClient.a((ConfigCacheClient) receiver, (ConfigContainer) argument);
            // Selector 3, any larger value and any negative value all end here.
            default:
                return VungleThreadPoolExecutor.Companion.a((Callable) argument, (Function0) receiver);
        }
    }
}
