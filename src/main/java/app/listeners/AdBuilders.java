/*
 * Static factories hand out fresh builders for the platform ad-services types (ad data, custom
 * audiences, trusted bidding data, and join and leave requests), plus a pixel-to-dp conversion. No
 * state is shared, so each builder call yields an independent object.
 */
package app.listeners;

import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public abstract class AdBuilders {
    /**
     * Unit 1 is the platform's dip unit, so this divides pixels by screen density. For example,
     * 300 px at density 2.0 gives 150.
     */
    public static float toDimension(float value, DisplayMetrics displayMetrics) {
        return TypedValue.deriveDimension(1, value, displayMetrics);
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder newLeaveRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }
}
