/*
 * Lets one AnalyticsDeferredProxy act as breadcrumb source, analytics event logger and
 * deferred-provider handler at once. Each interface method forwards its arguments to a matching
 * static AnalyticsDeferredProxy method with the held proxy first, so all three roles share the
 * same proxy state.
 */
package app.listeners;

import android.os.Bundle;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CrashlyticsAnalyticsBridge
implements BreadcrumbSource,
AnalyticsEventLogger,
Deferred.DeferredHandler {
    public final AnalyticsDeferredProxy analytics;

    public CrashlyticsAnalyticsBridge(AnalyticsDeferredProxy analyticsDeferredProxy) {
        this.analytics = analyticsDeferredProxy;
    }

    @Override
    public final void handle(Provider provider) {
        AnalyticsDeferredProxy.a(this.analytics, provider);
    }

    @Override
    public final void logEvent(String name, Bundle bundle) {
        AnalyticsDeferredProxy.b(this.analytics, name, bundle);
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        AnalyticsDeferredProxy.c(this.analytics, breadcrumbHandler);
    }
}
