/*
 * Task failure listener that only writes a debug log line through Timber. The line is tagged
 * "[launch] [rc]" and holds the exception's string form.
 */
package app.listeners;

import com.google.android.gms.tasks.OnFailureListener;

import timber.log.Timber;

public final class LaunchFailureLogger implements OnFailureListener {

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        Timber.d("[launch] [rc] fetch failed, " + exc);
    }
}
