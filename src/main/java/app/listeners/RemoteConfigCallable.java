/*
 * Defers a remote-config read as a Callable for an executor or task API. Code 0 returns the result
 * of the static d call, and any other code returns the config's current info object.
 */
package app.listeners;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigCallable implements java.util.concurrent.Callable {

    public final int action;
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigCallable(FirebaseRemoteConfig remoteConfig, int action) {
        super();
        this.action = action;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final Object call() {
        int action = this.action;
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        switch (action) {
            case 0: {
                return FirebaseRemoteConfig.d(remoteConfig);
            }
            default: {
                return remoteConfig.getInfo();
            }
        }
    }
}
