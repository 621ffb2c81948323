/*
 * Static relays that call a Transition.TransitionListener's one-argument onTransitionStart or
 * onTransitionEnd. The reverse flag is accepted but never read.
 */
package app.listeners;

import androidx.transition.Transition;

/** Helper for Transition listeners. */
public abstract class TransitionListeners {

  public static void notifyTransitionEnd(Transition.TransitionListener listener, Transition transition, boolean reverse) {
    listener.onTransitionEnd(transition);
  }

  public static void notifyTransitionStart(Transition.TransitionListener listener, Transition transition, boolean reverse) {
    listener.onTransitionStart(transition);
  }
}
