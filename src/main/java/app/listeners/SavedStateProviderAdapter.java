/*
 * Adapts a SavedStateHandle to the registry's provider interface, so that when the registry saves
 * state it obtains the handle's Bundle through SavedStateHandle.a.
 */
package app.listeners;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateProviderAdapter implements SavedStateRegistry.SavedStateProvider
{
    public final int index;
    public final SavedStateHandle handle;

    public SavedStateProviderAdapter(SavedStateHandle handle, int index) {
        this.index = index;
        this.handle = handle;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        int index = this.index;
        SavedStateHandle savedStateHandle = this.handle;
        // Both branches make the same call, so the index does not change the result.
        switch (index) {
            case 0:
                return SavedStateHandle.a(savedStateHandle);
            default:
                return SavedStateHandle.a(savedStateHandle);
        }
    }
}
