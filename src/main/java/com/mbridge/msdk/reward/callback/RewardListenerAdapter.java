/*
 * Narrows the reward load listener to two hooks for subclasses. Frame batches are ignored. A
 * units-loaded event forwards only the CampaignUnit to handleUnit and drops the tracker request
 * list. An error is passed unchanged to notifyError. The three overrides are final, so subclasses
 * can change behaviour only through the two abstract methods.
 */
package com.mbridge.msdk.reward.callback;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.report.metrics.ReportInfo;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.TrackerRequest;

import java.util.List;

public abstract class RewardListenerAdapter extends RewardLoadListener {
    @Override
    public final void handleFrames(List<Frame> list) {
    }

    @Override
    public final void onUnitsLoaded(List<TrackerRequest> list, CampaignUnit campaignUnit) {
        handleUnit(campaignUnit);
    }

    @Override
    public final void onError(int i, String str, ReportInfo reportInfo) {
        notifyError(i, str, reportInfo);
    }

    public abstract void handleUnit(CampaignUnit campaignUnit);

    public abstract void notifyError(int i, String str, ReportInfo reportInfo);
}
