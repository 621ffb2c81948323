/*
 * Static one-call wrappers around framework setters and constructors for accessibility headings,
 * precomputed text parameters and media session caller info, each passing its arguments straight
 * through.
 */
package app.listeners;

import android.media.session.MediaSessionManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public abstract class TextFactory
{

    public static void setAccessibilityHeadingEnabled(View view) {
        view.setAccessibilityHeading(true);
    }

    /**
     * The builder starts from this TextPaint; the caller sets any further parameters and calls
     * build.
     */
    public static PrecomputedText.Params.Builder newPrecomputedTextParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    /**
     * pid and uid name the calling process and user, in the order the framework constructor takes
     * them.
     */
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

}
