package com.mbridge.msdk.out.Gha

/**
 * The trailing slash separates the base from the appended widget id.
 */
object tnKGA {
  /**
   * Base of the widget click intents' data URI; the widget id is appended as the last path
   * segment.
   */
  @JvmField var ycQNQdYOvyw = "com.zalrotra://widget/id/"
}
