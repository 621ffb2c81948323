/*
 * A Runnable that holds a coroutine ProducerScope and a Firebase Remote Config ConfigUpdate and,
 * when run, passes both to one of two static registration helpers picked by the int type. Because
 * it captures both values, the delivery happens on whichever thread later runs it.
 */
package app.listeners;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.RemoteConfigKt$configUpdates$1$registration$1;

import kotlinx.coroutines.channels.ProducerScope;

public final class ConfigUpdateRunnable implements Runnable {

    /**
     * 0 uses the helper in the com.google.firebase.remoteconfig package, and any other value uses
     * the one in its ktx subpackage.
     */
    public final int type;
    public final ProducerScope scope;
    public final ConfigUpdate update;

    public ConfigUpdateRunnable(ProducerScope producerScope, ConfigUpdate configUpdate, int i) {
        this.type = i;
        scope = producerScope;
        update = configUpdate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                RemoteConfigKt$configUpdates$1$registration$1.a(this.scope, this.update);
                return;
            default:
                com.google.firebase.remoteconfig.ktx.RemoteConfigKt$configUpdates$1$registration$1.a(this.scope, this.update);
                return;
        }
    }
}
