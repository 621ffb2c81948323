/*
 * Checks RcHelper's in-app Remote Config defaults, then shows that values later set through the
 * shared FirebaseRemoteConfig instance are read through rcHelper.remoteConfig.
 */
package com.zalrotra.config

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RcHelperTest {
    @Test fun inAppDefaultsServeUntilOtherValuesAreSet() {
        val rcHelper = RcHelper(ApplicationProvider.getApplicationContext())
        assertEquals(3L, rcHelper.remoteConfig.getLong("ani_bg_trial_max_trials"))
        assertFalse(rcHelper.isTrialEnabled())
        assertEquals("", rcHelper.getOwmApiKey())

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("ani_bg_trial_max_trials" to "5", "display_initial_setup" to "true"))
        // Read right after the async call without waiting; the string "5" comes back from getLong
        // as 5.
        assertEquals(5L, rcHelper.remoteConfig.getLong("ani_bg_trial_max_trials"))
        assertEquals(true, rcHelper.remoteConfig.getBoolean("display_initial_setup"))
    }
}
