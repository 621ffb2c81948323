package com.bykv.vk.openvk.preload.geckox.buffer.a.lUN

object qZcjAckNECOy {
  /**
   * Intent.ACTION_VIEW's value, exposed to Java as a static field.
   */
  @JvmField var XeZXKYvBKAdSh = "android.intent.action.VIEW"

  /**
   * Source name of the premium activities trial alarm, beside "WIDGETS", "ICONS" and
   * "BACKGROUNDS"; its hash code is the alarm's request code.
   */
  @JvmField var ymtzJ = "ACTIVITIES"
}
