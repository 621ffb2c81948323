// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: the adapters' status map.
package com.google.android.gms.ads.initialization

/** Result of [com.google.android.gms.ads.MobileAds.initialize]. */
interface InitializationStatus {

    /** Status of each mediation adapter, by adapter class name. */
    fun getAdapterStatusMap(): Map<String, AdapterStatus>
}
