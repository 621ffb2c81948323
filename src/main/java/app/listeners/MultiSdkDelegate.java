/*
 * Packs many single-method bodies into one class. It implements nine interfaces, and a selector
 * fixed at construction picks the body each method runs. The validator d has cases 0 to 15,
 * a(Context) has 17 to 21, apply has 23 and 24, and the JSON method has 27. Each of these has a
 * default for every other value. The Throwable check and onInitializationCompleted run the same
 * code for every selector.
 */
package app.listeners;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.view.View;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivVideoTemplate;
import com.yandex.div2.DivVisibilityAction;
import com.yandex.div2.DivVisibilityActionTemplate;
import com.yandex.div2.DivWrapContentSize;
import com.yandex.div2.DivWrapContentSizeTemplate;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.mediation.appnext.acn;
import com.yandex.mobile.ads.mediation.mintegral.mii;
import com.yandex.mobile.ads.mediation.nativeads.vua;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.B2;
import io.appmetrica.analytics.impl.l6;

import org.json.JSONObject;

import timber.log.Timber;

public final class MultiSdkDelegate implements ValueValidator, acn, com.yandex.mobile.ads.mediation.bigoads.g,
        com.yandex.mobile.ads.mediation.mintegral.h, com.yandex.mobile.ads.mediation.vungle.c,
        FunctionWithThrowable, l6, io.appmetrica.analytics.impl.vn, InitializationListener {
    public final int selector;

    public MultiSdkDelegate(int selector) {
        this.selector = selector;
    }

    /**
     * Cases 17 to 21 pick among five view builders. Any other selector, including the numbers the
     * validators use, falls through to vua.b.
     */
    public final View a(Context context) {
        switch (selector) {
            case 17:
                return com.yandex.mobile.ads.mediation.appnext.w.d(context);
            case 18:
                return com.yandex.mobile.ads.mediation.appnext.w.c(context);
            case 19:
                return com.yandex.mobile.ads.mediation.bigoads.z.b(context);
            case 20:
                return mii.d(context);
            case 21:
                return mii.c(context);
            default:
                return vua.b(context);
        }
    }

    /**
     * Selector 27 hands the pair to sn.a. Every other value hands it to tn.a, with the two objects
     * in the same order.
     */
    public final JSONObject a(JSONObject json, JSONObject other) {
        switch (selector) {
            case 27:
                return io.appmetrica.analytics.impl.sn.a(json, other);
            default:
                return io.appmetrica.analytics.impl.tn.a(json, other);
        }
    }

    /**
     * Gives the same result for every selector, because g2.a decides from the throwable alone.
     */
    public final boolean a(Throwable e) {
        return io.appmetrica.analytics.impl.g2.a(e);
    }

    /**
     * The cast happens inside each case, so value must match its case: ActivityManager for 23,
     * Activity for 24, and SubscriptionManager for anything else. A mismatch throws
     * ClassCastException.
     */
    public final Object apply(Object value) {
        switch (selector) {
            case 23:
                return B2.b((ActivityManager) value);
            case 24:
                return io.appmetrica.analytics.impl.em.b((Activity) value);
            default:
                return io.appmetrica.analytics.impl.pk.b((SubscriptionManager) value);
        }
    }

    /**
     * Checks a value against the range its selector names. The value must be a Double for selector
     * 0 and a Long for every other selector, or the unboxing cast throws. Selector 0 needs 0.0 to
     * 1.0 inclusive, and 7, 12 and 13 need 1 to 100 inclusive. All the others need a non-negative
     * value.
     */
    public final boolean d(Object value) {
        int selector = this.selector;
        switch (selector) {
            case 0: {
                double doubleValue = (Double) value;
                Expression expression = DivVideoTemplate.T;
                // For example, 0.5 passes, 1.0 passes at the inclusive bound, and 1.01 and -0.1
                // fail.
                return doubleValue >= 0.0 && doubleValue <= 1.0;
            }
            case 1: {
                long longValue = (Long) value;
                Expression expression = DivVideoTemplate.T;
                // Zero is allowed here. Only negatives such as -1 fail.
                return longValue >= 0L;
            }
            case 2: {
                long longValue = (Long) value;
                Expression expression = DivVideoTemplate.T;
                return longValue >= 0L;
            }
            case 3: {
                long longValue = (Long) value;
                Expression expression = DivVideoTemplate.T;
                return longValue >= 0L;
            }
            case 4: {
                long longValue = (Long) value;
                Expression expression = DivVideoTemplate.T;
                return longValue >= 0L;
            }
            case 5: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityAction.l;
                return longValue >= 0L;
            }
            case 6: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityAction.l;
                return longValue >= 0L;
            }
            case 7: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityAction.l;
                // The lower bound is exclusive and the upper bound inclusive: 0 fails, 1 and 100
                // pass, and 101 fails.
                return longValue > 0L && longValue <= 100L;
            }
            case 8: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue >= 0L;
            }
            case 9: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue >= 0L;
            }
            case 10: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue >= 0L;
            }
            case 11: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue >= 0L;
            }
            case 12: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue > 0L && longValue <= 100L;
            }
            case 13: {
                long longValue = (Long) value;
                Expression expression = DivVisibilityActionTemplate.k;
                return longValue > 0L && longValue <= 100L;
            }
            case 14: {
                long longValue = (Long) value;
                Expression expression = DivWrapContentSize.ConstraintSize.d;
                return longValue >= 0L;
            }
            case 15: {
                long longValue = (Long) value;
                Expression expression = DivWrapContentSizeTemplate.ConstraintSizeTemplate.c;
                return longValue >= 0L;
            }
            // Selector 16 and any number without its own case, such as 30, land here and accept
            // any non-negative Long.
            default: {
                long longValue = (Long) value;
                Expression expression = DivWrapContentSizeTemplate.ConstraintSizeTemplate.c;
                return longValue >= 0L;
            }
        }
    }

    public final void onInitializationCompleted() {
        // Logs at debug level through Timber. No state changes, and the selector is not read.
        Timber.d("[ads] Yandex SDK initialized");
    }
}
