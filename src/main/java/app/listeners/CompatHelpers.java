/*
 * Static adapters that each wrap one library or platform call: casting to a routing listener,
 * unwrapping an Optional, building a priority queue or spliterator, zeroing a toolbar title margin
 * and recomputing an ad-format map entry.
 */
package app.listeners;

import android.media.AudioRouting;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzen;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class CompatHelpers {
    public static AudioRouting.OnRoutingChangedListener asRoutingListener(Object o) {
        // Unchecked cast; throws ClassCastException if the object is not a routing listener.
        return (AudioRouting.OnRoutingChangedListener) o;
    }

    public static Object unwrapOptional(Optional optional) {
        // Returns null for an empty Optional.
        return optional.orElse(null);
    }

    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static Spliterator spliteratorOf(Collection collection) {
        return Spliterators.spliterator(collection, 1296);
    }

    public static void resetTitleMarginStart(Toolbar toolbar) {
        toolbar.setTitleMarginStart(0);
    }

    public static void computeAdEntry(HashMap hashMap, AdFormat adFormat, zzen remapper) {
        // HashMap.compute removes the entry for this format when the remapper returns null.
        hashMap.compute(adFormat, remapper);
    }
}
