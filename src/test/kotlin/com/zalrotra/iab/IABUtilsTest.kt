/*
 * Checks that a new IABUtils over the app's Prefs reports no subscription, and that setting
 * hasAdFreeSubscription is kept in Prefs.
 */
package com.zalrotra.iab

import androidx.test.core.app.ApplicationProvider
import com.zalrotra.utilities.Prefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IABUtilsTest {
    @Test fun freshInstallIsUnpaidAndBillingResultsPersist() {
        val prefs = Prefs.getInstance(ApplicationProvider.getApplicationContext())
        val iabUtils = IABUtils(prefs)
        assertFalse(iabUtils.hasSubscription())

        iabUtils.hasAdFreeSubscription = true
        // A second instance over the same prefs stands in for a restart: it must find ad-free set
        // but premium still off.
        val afterRestart = IABUtils(prefs)
        assertTrue(afterRestart.adFree)
        assertFalse(afterRestart.isPremiumVersion)
        assertTrue(afterRestart.hasSubscription())
    }
}
