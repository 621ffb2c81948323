/*
 * Static entry points taking an o30 target; their bodies are empty, so calling them has no effect.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.o30;

public abstract class O30Actions {
    public static void configure(o30 target, boolean flag) {
    }

    public static void release(o30 target) {
    }

    public static void prepare(o30 target) {
    }
}
