/*
 * A SavedStateProvider that builds the saved-state Bundle through a static helper on either a
 * FragmentActivity or a FragmentManager, held as a plain Object.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateSaver implements SavedStateRegistry.SavedStateProvider {

    /**
     * 0 means owner is a FragmentActivity and uses FragmentActivity.s; any other value treats
     * owner as a FragmentManager and uses FragmentManager.d.
     */
    public final int type;
    public final Object owner;

    public SavedStateSaver(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        switch (this.type) {
            case 0:
                return FragmentActivity.s((FragmentActivity) this.owner);
            default:
                return FragmentManager.d((FragmentManager) this.owner);
        }
    }
}
