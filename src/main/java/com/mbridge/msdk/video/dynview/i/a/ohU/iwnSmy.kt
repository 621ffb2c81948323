package com.mbridge.msdk.video.dynview.i.a.ohU

/**
 * Renaming this key loses the values widgets already stored under it.
 */
object iwnSmy {
  /** Widget preference key of the chance-of-rain item in the extended weather row. */
  @JvmField var YUKpSrFYmHVoLDg = "ewDisplayChanceOfRain"
}
