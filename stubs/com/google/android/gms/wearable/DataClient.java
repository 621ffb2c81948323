// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the data items put on this device, one per path (a later put replaces the earlier one),
 * as the data layer does until a node connects; here none ever does, so nothing is sent.
 */
public class DataClient {

    private final Map<Uri, DataItem> items = new LinkedHashMap<>();

    DataClient() {
    }

    /** Stores the item of [request] under its path and returns it. */
    public Task<DataItem> putDataItem(PutDataRequest request) {
        DataItem item = new DataItem(request.getUri(), request.getDataMap());
        synchronized (items) {
            // Memory only; the data layer keeps items across restarts.
            items.put(item.getUri(), item);
        }
        return Tasks.forResult(item);
    }
}
