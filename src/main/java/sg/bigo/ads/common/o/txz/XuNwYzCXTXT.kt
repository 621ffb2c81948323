package sg.bigo.ads.common.o.txz

/**
 * Both fields are mutable statics, so an assignment anywhere is seen by every later reader.
 */
object XuNwYzCXTXT {
  /** The runtime permission that notifications need from Android 13 on. */
  @JvmField var MRfoFbgIdry = "android.permission.POST_NOTIFICATIONS"

  @JvmField var bSMBYvfKyddlu = "ewDisplayChanceOfRain"
}
