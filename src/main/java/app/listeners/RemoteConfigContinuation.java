/*
 * Lets one object serve as both kinds of Task continuation for a FirebaseRemoteConfig instance;
 * each then method delegates to a static FirebaseRemoteConfig helper with the stored instance.
 */
package app.listeners;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigContinuation implements SuccessContinuation, Continuation {
    public final FirebaseRemoteConfig active;

    public RemoteConfigContinuation(FirebaseRemoteConfig active) {
        this.active = active;
    }

    /**
     * The result is cast to Void, so when this is used via onSuccessTask the preceding task must
     * be a Task<Void>.
     */
    @Override
    public final Task then(Object obj) {
        return FirebaseRemoteConfig.f(this.active, (Void) obj);
    }

    @Override
    public final Object then(Task task) {
        return FirebaseRemoteConfig.i(this.active, task);
    }
}
