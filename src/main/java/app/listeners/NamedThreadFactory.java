package app.listeners;

import com.google.android.exoplayer2.util.Util;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread gets the same name, so names repeat across threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String str) {
        this.name = str;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Reads the static field of Util; the value itself is not used.
        int utilValue = Util.a;
        // Priority and daemon status are inherited from the calling thread.
        return new Thread(runnable, name);
    }
}
