/*
 * Holds a fixed set of text constants on a singleton object, with no methods or logic of its own.
 * Every field is a var marked @JvmField, so Java callers see a plain static field and Kotlin
 * callers read it as a property. Any code can reassign a field, and every later reader then sees
 * the new value. The object is set up on first access, so no call order is needed.
 */
package androidx.legacy.content.go

object zgINDHDaC {
  @JvmField var AxYboWVrSto = "margins"

  @JvmField var BHkmk = "keyName"

  @JvmField var BgYKGL = "?"

  @JvmField var DXyJzRcPhNbuUXE = "t"

  @JvmField var DkQW = "mMainThread"

  /**
   * The regex matches an optional leading slash, a "v" with two dot-separated digit runs, then a
   * slash, and group 1 captures the rest; for example "/v1.2/items" gives group 1 "items", and
   * "v3.10/a/b" gives "a/b".
   */
  @JvmField var DlORZuOS = "^/?v\\d+\\.\\d+/(.*)"

  @JvmField var EGjAjLv = "sublocality"

  @JvmField var EOuufunLxVDl = "powderblue"

  @JvmField var FfIAmhOIqwUn = "enumDescriptor"

  @JvmField var LUUhWq = "App open shown"

  @JvmField var NUEuzdtROe = "cup"

  @JvmField var QBlIF = "; port is out of range"

  @JvmField var SNOBNoixrwiSVzj = "lowlightColor"

  @JvmField var SgNeyrVAbKDrR = "StrokeContent#applyDashPattern"

  @JvmField var TXnbRdC = "impressionTrackers"

  @JvmField var TaFEyVVtDTlDxoB = "power"

  @JvmField var TehofXZfdC = "rx"

  @JvmField var VvSrribwz = "midpoint"

  @JvmField var YkrizBDhjA = "s) - this will be ignored"

  @JvmField var ZAwbMBq = "XT1063"

  @JvmField var Zdvbns = "tt_seek_progress"

  @JvmField var aAmXRfXWpIaWqZw = "key"

  @JvmField var bjnhJws = ""

  @JvmField var cUdTOqv = "ciphertext too short"

  @JvmField var cUupe = "right"

  @JvmField var ciRrSesToid = "listener"

  @JvmField var dUKVTOowoE = "<this>"

  @JvmField var eEyFvYrsIsES = "call to 'resume' before 'invoke' with coroutine"

  @JvmField var jBd = "unknow exception "

  @JvmField var jCGm = "Application context cannot be null."

  @JvmField var kOCTDjKlhD = "gads:nonagon:app_open:enabled"

  @JvmField var lhOcymWmlxlJkD = "close"

  @JvmField var lqzkodG = "Argument with type "

  @JvmField var pKydjuZfygS = ", hadFirstStartup="

  @JvmField var plMpQNaaVUweTfi = "perf_con_thread_pool_config"

  @JvmField var qFOy = "arpau"

  @JvmField var rqncIUgiFFUq = "##.##"

  @JvmField var uUIKkoDP = "Failed to get keysethandle"

  @JvmField var wnEFrCe = "onActivityResumed"

  @JvmField var yfwojYmXGTdvTS = "translationX"
}
