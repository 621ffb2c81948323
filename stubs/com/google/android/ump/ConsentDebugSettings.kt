// Stand-in for Google's User Messaging Platform (UMP) SDK, which no package registry serves to this
// build. Only what the app calls: a builder that marks devices as test devices.
package com.google.android.ump

import android.content.Context

/** Debug options of a consent request; the stand-in only keeps the test device ids. */
class ConsentDebugSettings private constructor(private val testDeviceHashedIds: List<String>) {

    class Builder(context: Context) {
        private val ids = mutableListOf<String>()

        fun addTestDeviceHashedId(hashedDeviceId: String): Builder {
            ids.add(hashedDeviceId)
            return this
        }

        fun build(): ConsentDebugSettings = ConsentDebugSettings(ids.toList())
    }
}
