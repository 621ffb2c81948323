/*
 * A single static helper that returns the Lifecycle a LifecycleRegistryOwner exposes through
 * getLifecycle_2.
 */
package app.listeners;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public abstract class LifecycleHelper {
    public static Lifecycle getLifecycleFromOwner(LifecycleRegistryOwner lifecycleRegistryOwner) {
        return lifecycleRegistryOwner.getLifecycle_2();
    }
}
