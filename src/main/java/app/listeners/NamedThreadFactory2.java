/*
 * Thread factory that builds each thread from the stored name and daemon flag by delegating to one
 * of two helpers.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.v12;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory2
implements ThreadFactory {
    public final int type;
    public final boolean daemon;
    public final String name;

    public NamedThreadFactory2(int type, String name, boolean daemon) {
        this.type = type;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Type 0 uses v12.b and any other type uses OkHttp's Util.a. Each helper receives the
        // name, the daemon flag and the runnable.
        switch (this.type) {
            default: {
                return Util.a(this.name, this.daemon, runnable);
            }
            case 0: 
        }
        return v12.b(this.name, this.daemon, runnable);
    }
}
