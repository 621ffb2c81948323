/*
 * Turns a Kotlin function into an activity-result callback. Each result is passed with that
 * function to ActivityResultCallerKt.a when the code is 0, and to ActivityResultCallerKt.b
 * otherwise.
 */
package app.listeners;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import kotlin.jvm.functions.Function1;

public final class ResultCallback4 implements ActivityResultCallback {

    public final int action;
    public final Function1 callback;

    /**
     * The code comes first here, unlike in the other wrappers, and it never changes afterwards.
     */
    public ResultCallback4(int action, Function1 callback) {
        super();
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(Object result) {
        int action = this.action;
        Function1 callback = this.callback;
        switch (action) {
            case 0: {
                ActivityResultCallerKt.a(result, callback);
                break;
            }
            default: {
                ActivityResultCallerKt.b(result, callback);
                break;
            }
        }
    }
}
