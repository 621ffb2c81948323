// Stand-in for Google's old Mobile Ads consent library (com.google.ads.consent), which no package
// registry serves to this build. Only the statuses the app sets.
package com.google.ads.consent

/** Whether ads may be personalised for the user. */
enum class ConsentStatus {
    /**
     * The library's UNKNOWN is absent here.
     */
    NON_PERSONALIZED,
    PERSONALIZED,
}
