/*
 * Static helpers keyed on a mediation adapter. release and stop have empty bodies, so calls to
 * them leave the adapter untouched.
 */
package app.listeners;

import android.os.Looper;

public abstract class MediationSessionUtils {

    public static void release(com.applovin.impl.a7 adapter) {}


    public static com.applovin.impl.a7.b createSession(com.applovin.impl.a7 adapter, Looper looper, com.applovin.impl.z6.a_2 listener, com.applovin.impl.e9 mediaStatus) {
        // reads the field through a typed null reference
        return ((com.applovin.impl.a7.b) null).a;
    }

    public static void stop(com.applovin.impl.a7 adapter) {}

}
