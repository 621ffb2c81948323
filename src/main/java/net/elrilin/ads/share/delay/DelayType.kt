package net.elrilin.ads.share.delay

/** How long after the first launch app open ads stay off. */
enum class DelayType {
    /** No delay: app open ads may show from the first launch. */
    NONE,

    /** A number of days from the first launch. */
    DAYS
}
