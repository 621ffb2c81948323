/*
 * Deferred call into FirebaseInstallations that carries a force flag. run forwards the captured
 * instance and flag to the static c when mode is 0 and to d otherwise. The flag passes through
 * unchanged, so its meaning lies entirely in those two methods.
 */
package app.listeners;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsRunnable implements Runnable {
    public final int mode;
    public final FirebaseInstallations installations;
    public final boolean force;

    public InstallationsRunnable(FirebaseInstallations firebaseInstallations, boolean force, int mode) {
        this.mode = mode;
        this.installations = firebaseInstallations;
        this.force = force;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        boolean force = this.force;
        FirebaseInstallations firebaseInstallations = this.installations;
        switch (mode) {
            case 0:
                FirebaseInstallations.c(firebaseInstallations, force);
                return;
            default:
                FirebaseInstallations.d(firebaseInstallations, force);
                return;
        }
    }
}
