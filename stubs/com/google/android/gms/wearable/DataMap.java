// Stand-in for the Wear OS data layer (play-services-wearable) (not served here): only the members the app calls.
// No watch is ever connected, so data items stay on the phone.
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

/** Key-value payload of a data item. */
public class DataMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    /** Copy of the map, so a stored item does not change when its request is reused. */
    DataMap copy() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
