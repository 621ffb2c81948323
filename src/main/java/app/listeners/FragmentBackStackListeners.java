/*
 * Static hooks for back stack listeners whose bodies are empty. Each call returns at once and does
 * nothing with the listener, fragment, flag or back event it receives, so calling them in any
 * order or any number of times has no effect.
 */
package app.listeners;

import androidx.activity.BackEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentBackStackListeners {
    public static void addBackStackListener(FragmentManager.OnBackStackChangedListener onBackStackChangedListener) {
    }

    public static void onBackProgress(FragmentManager.OnBackStackChangedListener onBackStackChangedListener, BackEventCompat backEventCompat) {
    }

    public static void onFragmentRemoved(FragmentManager.OnBackStackChangedListener onBackStackChangedListener, Fragment fragment, boolean z) {
    }

    public static void onFragmentReplaced(FragmentManager.OnBackStackChangedListener onBackStackChangedListener, Fragment fragment, boolean z) {
    }
}
