/*
 * Runnable that delivers a stored result code and payload to a ProfileInstaller diagnostics
 * callback through one of two static ProfileInstaller methods, chosen by kind. The payload is an
 * untyped Object passed on unchanged.
 */
package app.listeners;

import androidx.profileinstaller.ProfileInstaller;

public final  class ProfileInstallTask implements Runnable{
    public final Object payload;
    public final ProfileInstaller.DiagnosticsCallback callback;
    public final int resultCode;
    public final int kind;

    public ProfileInstallTask(ProfileInstaller.DiagnosticsCallback callback, int resultCode, Object payload,int kind) {
        this.kind = kind;
        this.callback = callback;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ProfileInstaller.b(callback, resultCode, payload);
                return;
            // Every kind other than 0 comes here.
            default:
                ProfileInstaller.a(callback, resultCode, payload);
        }
    }
}
