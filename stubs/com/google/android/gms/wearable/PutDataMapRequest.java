// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import android.net.Uri;

/** Builds a data item from a [DataMap] under a path such as "/settings". */
public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("A data item path must start with '/': " + path);
        }
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        // Node empty; the data layer sets it on put.
        Uri uri = new Uri.Builder().scheme("wear").authority("").path(path).build();
        return new PutDataRequest(uri, dataMap.copy());
    }
}
