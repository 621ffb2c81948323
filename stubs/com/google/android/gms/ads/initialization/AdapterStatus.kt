// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only the type: the app reads the entries of the adapter
// status map but none of their members.
package com.google.android.gms.ads.initialization

/** Initialization state of one mediation adapter. */
interface AdapterStatus
