package com.mbridge.msdk.mbbanner.view.Rn

/**
 * Being var, reassigning it changes what every caller treats as missing.
 */
object feoqHnf {
  /** What JSONObject.getString gives for a JSON null; such values count as missing. */
  @JvmField var fPV = "null"
}
