/*
 * One stored object serves two callback roles. At animation end it is started as an Animator, and
 * on touch-exploration changes it is passed with the new state to SearchBar.a.
 */
package app.listeners;

import android.animation.Animator;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.search.SearchBar;

public final class ExplorationStateListener implements AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener {
    /**
     * The target is held untyped, so only the callback matching its real type may fire; the other
     * cast throws ClassCastException.
     */
    public final Object target;

    public ExplorationStateListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean z) {
        SearchBar.a((SearchBar) this.target, z);
    }
}
