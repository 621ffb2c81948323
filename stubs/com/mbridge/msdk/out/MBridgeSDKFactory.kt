// Stand-in for the Mintegral (MBridge) SDK, which no package registry serves to this build. Only
// the access to the shared SDK instance that the app calls.
package com.mbridge.msdk.out

import com.mbridge.msdk.MBridgeSDK

object MBridgeSDKFactory {

    private val sdk: MBridgeSDK by lazy { MBridgeSDK() }

    /** The one SDK instance of the process. */
    @JvmStatic
    fun getMBridgeSDK(): MBridgeSDK = sdk
}
