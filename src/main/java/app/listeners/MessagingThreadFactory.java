/*
 * Leaves the creation of every thread to the static MessagingServiceImpl.c and returns whatever
 * thread it gives back.
 */
package app.listeners;

import com.applovin.impl.communicator.MessagingServiceImpl;

import java.util.concurrent.ThreadFactory;

public final class MessagingThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return MessagingServiceImpl.c(runnable);
    }
}
