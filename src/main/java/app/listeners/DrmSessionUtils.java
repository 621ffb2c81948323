/*
 * Helpers over e instances: a predicate that returns false for any input, null included, and a
 * swap routine.
 */
package app.listeners;

import com.monetization.ads.exo.drm.e;

/** Helper for DRM sessions. */
public abstract class DrmSessionUtils {

  public static boolean shouldKeepSession(e session) {
    return false;
  }

  public static void replaceSession(e sourceSession, e targetSession) {
    // For the same reference, including both null, neither a nor b is called.
    if (sourceSession == targetSession) {
      return;
    }
    // The target gets a(null) before the source gets b(null); a null side is skipped.
    if (targetSession != null) {
      targetSession.a(null);
    }
    if (sourceSession != null) {
      sourceSession.b(null);
    }
  }
}
