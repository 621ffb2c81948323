// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import android.net.Uri;

/** One stored data item: its uri (wear://<node>/<path>) and its values. */
public class DataItem {

    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
