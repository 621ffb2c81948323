/*
 * Wraps two Android Privacy Sandbox calls: naming the SDK on a topics request builder, and
 * registering an attribution source.
 */
package app.listeners;

import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public abstract class PrivacySandboxUtils {
    public static GetTopicsRequest.Builder withAppLovinSdkName(GetTopicsRequest.Builder builder) {
        // Returns the builder that setAdsSdkName gives back, so calls can still be chained.
        return builder.setAdsSdkName("AppLovin");
    }

    public static void registerSource(MeasurementManager measurementManager, Uri uri, Executor executor, OutcomeReceiver outcomeReceiver) {
        // The input-event argument is always null here.
        measurementManager.registerSource(uri, null, executor, outcomeReceiver);
    }
}
