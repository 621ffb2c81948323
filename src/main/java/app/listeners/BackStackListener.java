/*
 * Back-stack listener bound to one PreferenceHeaderFragmentCompat. A completed back-stack change
 * is passed to that fragment through its static c method. The start, progress, commit and cancel
 * callbacks of a predictive-back change are forwarded, together with this listener, to static
 * methods of FragmentBackStackListeners.
 */
package app.listeners;

import androidx.activity.BackEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceHeaderFragmentCompat;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    /**
     * The fragment handed to c on each completed change; it is set once at construction.
     */
    public final PreferenceHeaderFragmentCompat preferenceFragment;

    public BackStackListener(PreferenceHeaderFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        PreferenceHeaderFragmentCompat.c(this.preferenceFragment);
    }

    /**
     * The fragment and pop flag pass through unchanged; the commit callback below does the same
     * with onFragmentReplaced.
     */
    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void onBackStackChangeStarted(Fragment fragment, boolean pop) {
        FragmentBackStackListeners.onFragmentRemoved(this, fragment, pop);
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void onBackStackChangeProgressed(BackEventCompat backEvent) {
        FragmentBackStackListeners.onBackProgress(this, backEvent);
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void onBackStackChangeCommitted(Fragment fragment, boolean pop) {
        FragmentBackStackListeners.onFragmentReplaced(this, fragment, pop);
    }

    /**
     * Cancel forwards only this listener, with no fragment or pop flag.
     */
    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void onBackStackChangeCancelled() {
        FragmentBackStackListeners.addBackStackListener(this);
    }
}
