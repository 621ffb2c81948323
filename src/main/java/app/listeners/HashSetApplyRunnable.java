/*
 * A Runnable that captures a set, a tj0 and a float, and passes all three to ai0.m when run.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ai0;
import com.yandex.mobile.ads.impl.tj0;

import java.util.HashSet;
import java.util.Set;

public final class HashSetApplyRunnable implements Runnable {
    public final Set set;
    public final tj0 target;
    public final float value;

    public HashSetApplyRunnable(HashSet hashSet, tj0 target, float f) {
        // The set is stored by reference, not copied, so changes made to it before run are what
        // ai0.m sees.
        this.set = hashSet;
        this.target = target;
        this.value = f;
    }

    @Override
    public final void run() {
        ai0.m(this.set, this.target, this.value);
    }
}
