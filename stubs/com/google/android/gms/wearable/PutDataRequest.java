// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import android.net.Uri;

/** A data item ready to be put, made by [PutDataMapRequest.asPutDataRequest]. */
public class PutDataRequest {

    private final Uri uri;
    private final DataMap dataMap;
    private boolean urgent;

    PutDataRequest(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    DataMap getDataMap() {
        return dataMap;
    }

    /** Asks for the item to be synced at once instead of batched. */
    public PutDataRequest setUrgent() {
        // Recorded only; nothing here is ever synced.
        urgent = true;
        return this;
    }
}
