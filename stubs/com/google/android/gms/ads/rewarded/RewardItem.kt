// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only the type: the app's reward listeners take it but read
// none of its members.
package com.google.android.gms.ads.rewarded

/** The reward a rewarded ad grants. */
interface RewardItem
