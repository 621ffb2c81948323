/*
 * Adds configuration identifiers to a metrics report and then passes it to the shared report
 * manager. A single lazily created instance serves all callers. The global video config supplies a
 * config id and version. A unit-level campaign info lookup supplies a unit config id and version.
 * Any failure is caught and printed only when debug mode is on, so reporting never throws to the
 * caller.
 */
package com.mbridge.msdk.reward.c.reporting;

import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.report.metrics.ReportInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportManager;
import com.mbridge.msdk.videocommon.setting.VideoCampaignInfo;
import com.mbridge.msdk.videocommon.setting.VideoCommonManager;
import com.mbridge.msdk.videocommon.setting.VideoConfig;

import java.util.List;

public class RewardReporter {
    /**
     * Declared volatile so that a thread reading a non-null reference in the unlocked check also
     * sees the fully constructed object.
     */
    private static volatile RewardReporter instance;

    private RewardReporter() {
    }

    /**
     * Double-checked locking takes the class lock only while the instance is still null. The
     * second check inside the lock stops two threads that both passed the first check from
     * creating two instances.
     */
    public static RewardReporter getInstance() {
        if (instance == null) {
            synchronized (RewardReporter.class) {
                if (instance == null) {
                    instance = new RewardReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Enrichment runs in separate try blocks, so a failure in the global-config step does not stop
     * the unit-config step. The final attach-and-report calls still run after either step fails.
     */
    public final void reportCampaign(String unitId, ReportInfo reportInfo) {
        boolean isIV = false;
        try {
            try {
                ReportInfo targetInfo;
                if (reportInfo == null) {
                    targetInfo = new ReportInfo();
                } else {
                    targetInfo = reportInfo;
                }

                VideoConfig videoConfig = VideoCommonManager.getInstance().getVideoConfig();
                if (videoConfig != null) {
                    targetInfo.setConfigId(videoConfig.getConfigId());
                    targetInfo.setConfigVersion(videoConfig.getConfigVersion());
                }
            } catch (Exception e) {
                if (MBridgeConstans.DEBUG) {
                    e.printStackTrace();
                }
            }

            if (reportInfo != null) {
                try {
                    int adType = reportInfo.getAdType();
                    String unitIdFromReport = reportInfo.getUnitId();

                    // When the report has no unit id, the first non-null campaign supplies both
                    // the unit id and the ad type, and both are written back into the report. For
                    // example, an empty unit id with campaigns [c] gives unit id
                    // c.getCampaignUnitId(). An empty or null list, or a null first element,
                    // leaves the report unchanged.
                    if (TextUtils.isEmpty(unitIdFromReport)) {
                        List<CampaignEx> campaigns = reportInfo.getCampaigns();
                        if (campaigns != null && campaigns.size() > 0 && campaigns.get(0) != null) {
                            unitIdFromReport = campaigns.get(0).getCampaignUnitId();
                            adType = campaigns.get(0).getAdType();
                            reportInfo.setAdType(adType);
                            reportInfo.setUnitId(unitIdFromReport);
                        }
                    }

                    // Only ad type 287 sets the flag passed as the third argument to the campaign
                    // info lookup; every other value leaves it false.
                    if (adType == 287) {
                        isIV = true;
                    }
                    // The lookup is keyed by the SDK app id, the resolved unit id and the flag. A
                    // null result leaves the unit config id and version as they were.
                    VideoCampaignInfo videoCampaignInfo = VideoCommonManager.getInstance().getCampaignInfo(com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppId(), unitIdFromReport, isIV);
                    if (videoCampaignInfo != null) {
                        reportInfo.setUnitConfigId(videoCampaignInfo.getConfigId());
                        reportInfo.setUnitConfigVersion(videoCampaignInfo.getConfigVersion());
                    }
                } catch (Exception e2) {
                    if (MBridgeConstans.DEBUG) {
                        e2.printStackTrace();
                    }
                }
            }

            // Common info is attached before the report is sent, on the same object handed to
            // report.
            ReportManager.getInstance().attachCommonInfo(reportInfo);
            ReportManager.getInstance().report(unitId, reportInfo, null);
        } catch (Exception ex) {
            if (MBridgeConstans.DEBUG) {
                ex.printStackTrace();
            }
        }
    }
}
