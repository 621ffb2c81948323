/*
 * getCreationExtras returns the shared CreationExtras.Empty instance for any store, without
 * reading the store.
 */
package app.listeners;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class ViewModelExtras {
    public static CreationExtras getCreationExtras(HasDefaultViewModelProviderFactory store) {
        return CreationExtras.Empty.INSTANCE;
    }
}
