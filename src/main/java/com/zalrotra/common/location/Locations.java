package com.zalrotra.common.location;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The user's saved locations, kept in memory in display order. One shared instance is loaded from
 * locations.xml by the first getInstance call; callers change it in place and then save it with
 * MyManualLocationsXml.saveLocations.
 * <p>
 * Index 0 is the default location, which follows the device position while "use my location" is
 * on (MyLocation keeps it filled).
 * <p>
 * Kept as a Java class: get returns null for a missing index (the widgets test get(1) != null to
 * find a second location) while most Kotlin callers dereference the result directly, which only a
 * platform type allows.
 */
public class Locations {

    /**
     * Volatile so the unsynchronized fast path in getInstance sees a fully built list.
     */
    private static volatile Locations instance;

    private final ArrayList<MyManualLocation> myManualLocations = new ArrayList<>();

    /**
     * An empty, unshared list; MyManualLocationsXml and MyLocationsXmlHandler fill such lists while
     * parsing.
     */
    public Locations() {
    }

    /**
     * Returns the shared list, loading it from the locations file on first use (blocking file I/O,
     * which is why the launcher warms it up on the IO dispatcher). With a null context and nothing
     * loaded yet, an empty list that is not kept is returned.
     */
    public static Locations getInstance(Context context) {
        // Reads the volatile field once on the fast path; no lock once the list is loaded.
        Locations result = instance;
        if (result != null) return result;
        synchronized (Locations.class) {
            if (instance == null) {
                // The empty list is not stored, so a later call with a context still loads the
                // file.
                if (context == null) {
                    Timber.d("[loc] [mloc] getInstance without context, returning an empty list");
                    return new Locations();
                }
                // Application context, because the shared instance outlives any activity.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                Timber.d("[loc] [mloc] loading locations");
                // Loaded under the class lock, so concurrent first callers wait and all get the
                // same instance.
                instance = new MyManualLocationsXml(appContext).loadLocations(false);
            }
            return instance;
        }
    }

    /**
     * The backing list itself, so reordering or renaming through it changes the saved order and
     * names once the list is saved.
     */
    public ArrayList<MyManualLocation> getMyManualLocations() {
        return myManualLocations;
    }

    /** The location at index, or null when there is none. */
    public synchronized MyManualLocation get(int index) {
        // An index out of range gives null instead of throwing; callers use get(1) != null to test
        // for a second location.
        if (index < 0 || index >= myManualLocations.size()) return null;
        return myManualLocations.get(index);
    }

    /** Same as get(index). */
    public MyManualLocation getLocation(int index) {
        return get(index);
    }

    public synchronized int count() {
        return myManualLocations.size();
    }

    /** Appends the location; its index is then count() - 1. Null is ignored. */
    public synchronized void add(MyManualLocation location) {
        // Null is dropped here, so add never puts a null entry into the list.
        if (location == null) return;
        myManualLocations.add(location);
    }

    /** Removes the location at index; an index outside the list changes nothing. */
    public synchronized void deleteLocation(int index) {
        if (index < 0 || index >= myManualLocations.size()) return;
        myManualLocations.remove(index);
    }

    /**
     * True when at least one saved location has a name, that is when the user has really set a
     * location; the unnamed placeholder that MyLocation adds to an empty list does not count.
     */
    public synchronized boolean isNotEmpty(Context context) {
        // Null entries are skipped, as in the other searches.
        for (MyManualLocation l : myManualLocations) {
            if (l != null && (!TextUtils.isEmpty(l.locationName) || !TextUtils.isEmpty(l.fullLocationName))) {
                return true;
            }
        }
        Timber.d("[loc] [mloc] no named locations, count = %d", myManualLocations.size());
        return false;
    }

    /** True when a saved location has the same search id, ignoring case. */
    public synchronized boolean locationSearchIdExists(String locationSearchId) {
        // An empty search id never matches, so locations without one are never treated as
        // duplicates.
        if (TextUtils.isEmpty(locationSearchId)) return false;
        for (MyManualLocation l : myManualLocations) {
            if (l != null && locationSearchId.equalsIgnoreCase(l.locationSearchId)) return true;
        }
        return false;
    }

    /** True when a saved location has the same name, ignoring case. */
    public synchronized boolean locationNameExists(String locationName) {
        // An empty name never matches, so unnamed locations are never treated as duplicates.
        if (TextUtils.isEmpty(locationName)) return false;
        for (MyManualLocation l : myManualLocations) {
            if (l != null && locationName.equalsIgnoreCase(l.locationName)) return true;
        }
        return false;
    }

    /**
     * Replaces the list with the one in the external backup file (lb.lin). When the backup is
     * missing or holds no locations, the current list is kept. The caller saves the result.
     */
    public void loadLocationsFromBackup(Context context) {
        // The backup is read before the lock is taken, so the file I/O does not block other
        // callers of this list.
        Locations backup = new MyManualLocationsXml(context.getApplicationContext()).loadLocations(true);
        synchronized (this) {
            // A missing or empty backup cannot wipe the current locations.
            if (backup.count() == 0) {
                Timber.d("[loc] [mloc] backup holds no locations, keeping the current list");
                return;
            }
            // Cleared and refilled in place, so anyone holding the list from getMyManualLocations
            // sees the restored entries.
            myManualLocations.clear();
            myManualLocations.addAll(backup.getMyManualLocations());
            Timber.d("[loc] [mloc] restored %d locations from backup", myManualLocations.size());
        }
    }
}
