/*
 * Chosen by mode, it either forwards its data, context and time to a static method of one of
 * several library classes, or in mode 3, the default, updates ActivityLifecycleTracker's f from an
 * activity name and a time. The data and context are held as Any and cast per mode, so a caller
 * passing other types makes the cast throw.
 */
package app.listeners

import android.content.Context
import com.applovin.impl.sb
import com.applovin.impl.wq
import com.applovin.impl.yl
import com.facebook.FacebookSdk
import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.appevents.internal.SessionInfo
import com.facebook.appevents.internal.SessionLogger
import com.facebook.internal.FetchedAppSettingsManager
import com.yandex.mobile.ads.impl.w72

class TaskRunnable(
    private val data: Any,
    private val context: Any,
    private val time: Long,
    private val mode: Int = 3
) : Runnable {
    /**
     * Builds the default mode 3 task from an activity name, a Context and a time.
     */
    constructor(
        time: Long,
        context: Context,
        data: String
    ) : this(
        data = data,
        context = context,
        time = time,
    )

    override fun run() {
        when (mode) {
            0 -> {
                sb.g(
                    data as sb,
                    context as Context,
                    time
                )
            }
            1 -> {
                wq.a_2.d(
                    data as wq.a_2,
                    context,
                    time
                )
            }
            2 -> {
                yl.a(
                    data as yl,
                    context as Thread,
                    time
                )
            }
            3 -> {
                val activityName = data as String
                val appContext = context as Context

                val currentTime = time
                var lastEventTime: Long? = null
                if (ActivityLifecycleTracker.f != null) {
                    lastEventTime = ActivityLifecycleTracker.f?.b
                }
                // When f is null, a new SessionInfo is created at this time and SessionLogger.b is
                // called with the activity name; no gap is compared.
                if (ActivityLifecycleTracker.f == null) {
                    ActivityLifecycleTracker.f = SessionInfo(currentTime, null)
                    SessionLogger.b(
                        activityName,
                        ActivityLifecycleTracker.h,
                        appContext
                    )
                } else if (lastEventTime != null) {
                    // The value falls back to 60 when this lookup yields null, and it is
                    // multiplied by 1000 before the comparison.
                    val sessionTimeoutInSeconds = FetchedAppSettingsManager.b(FacebookSdk.b())?.b
                        ?: 60
                    val interruptionDurationMillis = (sessionTimeoutInSeconds * 1000).toLong()
                    // With the fallback, a last time of 10_000 and a time of 75_000 give a gap of
                    // 65_000, which is above 60_000, so both loggers run and f is replaced. A gap
                    // of 5_000 only increments f.d, and a gap of 500 changes nothing here.
                    if (currentTime - lastEventTime > interruptionDurationMillis) {
                        SessionLogger.d(
                            activityName,
                            ActivityLifecycleTracker.f,
                            ActivityLifecycleTracker.h
                        )
                        SessionLogger.b(
                            activityName,
                            ActivityLifecycleTracker.h,
                            appContext
                        )
                        ActivityLifecycleTracker.f = SessionInfo(currentTime, null)
                    } else if (currentTime - lastEventTime > 1000) {
                        ActivityLifecycleTracker.f?.d++
                    }
                }

                // Whatever branch ran, f.b is then set to this time and f.a() is called. When f
                // existed but its b was null, only these two steps run.
                ActivityLifecycleTracker.f?.b = currentTime
                ActivityLifecycleTracker.f?.a()
            }
            else -> {
                w72.a_2.i(
                    data as w72.a_2,
                    context,
                    time
                )
            }
        }
    }
}
