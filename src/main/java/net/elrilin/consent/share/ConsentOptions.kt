package net.elrilin.consent.share

/**
 * The settings of the consent flow, fixed when built: the UMP test device id and the Amazon app
 * key that consent is forwarded with.
 */
class ConsentOptions(builder: Builder) {

    /** Hashed id of a device that UMP treats as a test device; null for none. */
    val testDeviceId: String? = builder.testDeviceId

    /** Key for Amazon's ad registration; null or empty leaves Amazon out of the forwarding. */
    val amazonAppKey: String? = builder.amazonAppKey

    /**
     * The options copy these fields when built; changing the Builder afterwards does not reach
     * them.
     */
    class Builder {
        var testDeviceId: String? = null
        var amazonAppKey: String? = null
    }
}
