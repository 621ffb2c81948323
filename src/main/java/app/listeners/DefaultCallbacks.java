/*
 * One object implements ten callback interfaces with default behaviour, so a single instance can
 * be registered wherever any of them is expected. Several callbacks have empty bodies; the ones
 * with effects build a ColorDrawable, create a media DRM with a fallback, pass task failures to
 * FirebaseCrashlytics.a, and log a debug line through Timber when the ads SDK reports that
 * initialization is complete.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.media.UnsupportedSchemeException;
import android.widget.Space;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.div.core.Div2ImageStubProvider;
import com.yandex.div.core.DivCustomViewFactory;
import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.DivVisibilityChangeListener;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.internal.Log;
import com.yandex.div.json.ParsingErrorLogger;
import com.yandex.mobile.ads.common.InitializationListener;

import java.util.UUID;

import timber.log.Timber;

public final class DefaultCallbacks implements InitializationListener, FeatureManager.Callback, Div2ImageStubProvider, DivCustomViewFactory, DivTooltipRestrictor, DivVisibilityChangeListener, OnFailureListener, ExoMediaDrm.Provider, ParsingErrorLogger, TransportScheduleCallback {
    @Override
    public final void a(Div2View div2View) {
        new Space(div2View.getContext());
    }

    @Override
    public final ColorDrawable b(int i) {
        return new ColorDrawable(i);
    }

    /**
     * Empty body: the reported exception is accepted and dropped.
     */
    @Override
    public final void c(Exception exc) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void e(String str, Exception exc) {
        int i = Log.a;
    }

    @Override
    public final void f() {
    }

    @Override
    public final void g(boolean z) {
        FacebookSdk facebookSdk = FacebookSdk.a;
    }

    @Override
    public final void h() {
    }

    @Override
    public final void i(Exception exc) {
        int i = Log.a;
    }

    /**
     * Always returns an ExoMediaDrm: a FrameworkMediaDrm for the uuid when construction succeeds,
     * otherwise a DummyExoMediaDrm, so callers never see the failure as an exception.
     */
    @Override // com.google.android.exoplayer2.drm.ExoMediaDrm.Provider
    public final ExoMediaDrm j(UUID uuid) {
        UnsupportedDrmException unsupportedDrmException;
        try {
            return new FrameworkMediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            try {
                throw new UnsupportedDrmException(1, e);
            } catch (UnsupportedDrmException e2) {
                unsupportedDrmException = e2;
                // The uuid is put in the message, so the log shows which DRM scheme failed.
                com.google.android.exoplayer2.util.Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
                return new DummyExoMediaDrm();
            }
        } catch (Exception e3) {
            try {
                throw new UnsupportedDrmException(2, e3);
            } catch (UnsupportedDrmException e4) {
                unsupportedDrmException = e4;
                com.google.android.exoplayer2.util.Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
                return new DummyExoMediaDrm();
            }
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        FirebaseCrashlytics.a(exc);
    }

    @Override // com.yandex.mobile.ads.common.InitializationListener
    public final void onInitializationCompleted() {
        Timber.d("[ads] [IAIR] SDK has been initialized");
    }
}
