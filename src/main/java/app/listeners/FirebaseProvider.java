package app.listeners;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.inject.Provider;

/**
 * Supplies an object on demand. Kind records which constructor was used, and so how data is cast
 * in get.
 */
public final class FirebaseProvider implements Provider {

    public final int kind;

    public final Context context;

    public final Object data;

    public FirebaseProvider(FirebaseApp app, Context context) {
        this.kind = 0;
        this.data = app;
        this.context = context;
    }

    public FirebaseProvider(Context context, String data) {
        this.kind = 1;
        this.context = context;
        this.data = data;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        Context context = this.context;
        Object data = this.data;
        // Kind 0 holds a FirebaseApp and kind 1 a String. Only the constructors set kind, so the
        // cast always matches the stored data.
        switch (kind) {
            case 0:
                return FirebaseApp.b((FirebaseApp) data, context);
            default:
                return DefaultHeartBeatController.c(context, (String) data);
        }
    }
}
