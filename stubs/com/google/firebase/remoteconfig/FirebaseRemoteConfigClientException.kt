// Stand-in for the Firebase Remote Config SDK, which no package registry serves to this build.
// Only the type is used (callers test for it); the stand-in SDK never throws it.
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

/** A Remote Config failure on the client side, such as a throttled or unreachable fetch. */
class FirebaseRemoteConfigClientException(detailMessage: String) : FirebaseException(detailMessage)
