// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only the type: the app's paid-event listeners take it but
// read none of its members.
package com.google.android.gms.ads

/** Revenue of one paid ad event. */
class AdValue private constructor()
