/*
 * Callable that runs one of eight library calls on a single captured target, chosen by type, and
 * returns its result, so the work can be submitted to an executor and its value collected later.
 */
package app.listeners;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {

    public final int type;
    /**
     * The object's class must match the type: for example type 3 needs a RemoteConfigComponent and
     * type 5 a kotlin.Lazy, otherwise call throws ClassCastException.
     */
    public final Object target;

    public TaskCallable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                return androidx.work.impl.utils.IdGenerator.b((androidx.work.impl.utils.IdGenerator) obj);
            case 1:
                return com.google.firebase.crashlytics.internal.common.CrashlyticsCore.d((com.google.firebase.crashlytics.internal.common.CrashlyticsCore) obj);
            case 2:
                return com.google.firebase.installations.FirebaseInstallations.e((com.google.firebase.installations.FirebaseInstallations) obj);
            case 3:
                return ((com.google.firebase.remoteconfig.RemoteConfigComponent) obj).getDefault();
            case 4:
                return ((com.google.firebase.remoteconfig.internal.ConfigStorageClient) obj).read();
            case 5:
                return com.vungle.ads.internal.VungleInternal.b((kotlin.Lazy) obj);
            case 6:
                return com.vungle.ads.internal.session.UnclosedAdDetector.c((com.vungle.ads.internal.session.UnclosedAdDetector) obj);
            // Any type above 6 or below 0 lands here and needs an n0.
            default:
                return ((io.appmetrica.analytics.impl.n0) obj).o();
        }
    }
}
