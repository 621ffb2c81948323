/*
 * A Runnable that runs, as chosen by kind, one of two ComputableLiveData actions or a
 * ProcessLifecycleOwner action on the stored target.
 */
package app.listeners;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

public final class LifecycleRunnable implements Runnable {
    // Selects which lifecycle action to run on the target.
    public final int kind;
    public final Object target;

    public LifecycleRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ComputableLiveData.a((ComputableLiveData) obj);
                break;
            case 1:
                ComputableLiveData.b((ComputableLiveData) obj);
                break;
            // Every kind except 0 and 1 reaches here, so the target must then be a
            // ProcessLifecycleOwner. Kinds 0 and 1 need a ComputableLiveData instead, or the cast
            // throws.
            default:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) obj);
                break;
        }
    }
}
