/*
 * Holds four values that serve one of two roles, chosen by the constructor. Built from an
 * Uploader, events and a TransportContext, it is a critical section that passes the events to the
 * event store and then records a next call time. Built from two strings and StaticSessionData, it
 * is a deferred handler that forwards them with the provider to
 * CrashlyticsNativeComponentDeferredProxy.b. Using the role that does not match the constructor
 * throws ClassCastException.
 */
package app.listeners;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class UploadSection implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
    public final Object payload;
    public final Object events;
    public final Object context;
    public final long delayMillis;

    public UploadSection(Uploader uploader, Iterable events, TransportContext transportContext, long delayMillis) {
        this.payload = uploader;
        this.events = events;
        this.context = transportContext;
        this.delayMillis = delayMillis;
    }

    public UploadSection(String firstValue, String secondValue, long delayMillis, StaticSessionData sessionData) {
        this.payload = firstValue;
        this.events = secondValue;
        this.delayMillis = delayMillis;
        this.context = sessionData;
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) this.payload;
        Iterable iterable = (Iterable) this.events;
        TransportContext transportContext = (TransportContext) this.context;
        EventStore eventStore = uploader.c;
        // Passes the events to the store's E, then writes the uploader's g.a() reading plus
        // delayMillis through I. A reading of 2000 with a delay of 300 writes 2300.
        eventStore.E(iterable);
        eventStore.I(uploader.g.a() + this.delayMillis, transportContext);
        return null;
    }

    @Override
    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((String) this.payload, (String) this.events, this.delayMillis, (StaticSessionData) this.context, provider);
    }
}
