// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import android.content.Context;

/** Entry point of the data layer. */
public final class Wearable {

    private static DataClient dataClient;

    private Wearable() {
    }

    /** The process-wide data client (one store of data items per process). */
    public static synchronized DataClient getDataClient(Context context) {
        if (dataClient == null) {
            dataClient = new DataClient();
        }
        return dataClient;
    }
}
