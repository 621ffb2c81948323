/*
 * Root-level processor. a(View) returns the payload from utils c.a(0, 0, 0, 0) tagged with an
 * output-device status. The traversal finds the distinct root views of usable ad views in c.c.b
 * and visits each with child processor a. An ad view counts only if it is attached and shown, and
 * neither it nor any View ancestor has alpha exactly 0.
 */
package com.iab.omid.library.vungle.processor;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.vungle.adsession.DeviceCategory;
import com.iab.omid.library.vungle.adsession.OutputDeviceStatus;
import com.iab.omid.library.vungle.utils.e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Root View Processor
 */
public class c implements a_2 {
    public final a_2 a;

    public c(d childProcessor) {
        this.a = childProcessor;
    }

    @Override
    public final JSONObject a(View view) {
        JSONObject payload = com.iab.omid.library.vungle.utils.c.a(0, 0, 0, 0);

        OutputDeviceStatus outputDevice = e.a;
        UiModeManager uiModeManager = com.iab.omid.library.vungle.utils.a_2.a;
        DeviceCategory deviceType;
        if (uiModeManager != null) {
            // TELEVISION maps to CTV and NORMAL to MOBILE; any other mode, or no cached
            // UiModeManager, maps to OTHER.
            switch (uiModeManager.getCurrentModeType()) {
                case Configuration.UI_MODE_TYPE_TELEVISION:
                    deviceType = DeviceCategory.CTV;
                    break;
                case Configuration.UI_MODE_TYPE_NORMAL:
                    deviceType = DeviceCategory.MOBILE;
                    break;
                default:
                    deviceType = DeviceCategory.OTHER;
            }
        } else {
            deviceType = DeviceCategory.OTHER;
        }

        // Only a CTV device reports the cached e.a status; the others report UNKNOWN.
        com.iab.omid.library.vungle.utils.c.b(payload, (deviceType == DeviceCategory.CTV)
                ? e.a
                : OutputDeviceStatus.UNKNOWN);

        return payload;
    }

    @Override
    public final void a(View view,
                        JSONObject viewInfo,
                        a_2.a_3 visitor,
                        boolean viewObstructed,
                        boolean isChildOfAdView) {
        ArrayList<View> sortedRoots = new ArrayList<>();

        com.iab.omid.library.vungle.internal.c registry = com.iab.omid.library.vungle.internal.c.c;
        if (registry != null) {
            Collection<com.iab.omid.library.vungle.adsession.a_2> sessions = Collections.unmodifiableCollection(registry.b);
            // Identity map, so a root shared by several sessions is added once.
            IdentityHashMap<View, View> seenRoots = new IdentityHashMap<>(sessions.size() * 2 + 3);
            for (com.iab.omid.library.vungle.adsession.a_2 session : sessions) {
                View adView = session.d.get();
                if (adView == null
                        || !adView.isAttachedToWindow()
                        || !adView.isShown()) { continue; }

                View current = adView;
                boolean skipRoot = false;

                // Walks up through View parents. One view with its own alpha at 0 hides the chain,
                // so its root is skipped.
                while (current != null && !skipRoot) {
                    if (current.getAlpha() == 0.0F) {
                        skipRoot = true;
                    } else {
                        ViewParent parent = current.getParent();
                        current = (parent instanceof View) ? (View) parent : null;
                    }
                }

                if (skipRoot) { continue; }

                final View rootView = adView.getRootView();
                if (rootView == null
                        || seenRoots.containsKey(rootView)) { continue; }
                seenRoots.put(rootView, rootView);

                final float z = rootView.getZ();
                int i = sortedRoots.size();
                // Moves left only past strictly larger z, so equal z keeps session order. Example:
                // with sorted z values [0, 2, 2], a new z of 2 goes at the end and a new z of 1
                // goes at index 1.
                while (i > 0 && sortedRoots.get(i - 1).getZ() > z) { i--; }
                sortedRoots.add(i, rootView);
            }
        }

        for (View rootView : sortedRoots) {
            // Roots are visited in ascending z with the caller's viewInfo and flag.
            visitor.a(rootView, a, viewInfo, isChildOfAdView);
        }
    }
}
