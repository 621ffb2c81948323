package com.mbridge.msdk.newreward.a.px

/**
 * A static field for Java callers; reassigning it renames the tag everywhere.
 */
object Mgdxkm {
  /** Log tag of the air quality download. */
  @JvmField var ZXk = "AIR_QUALITY"
}
