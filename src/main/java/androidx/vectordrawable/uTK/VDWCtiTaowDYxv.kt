/*
 * Holds a fixed set of text constants on a singleton object, with no methods or logic. Each field
 * is a var with @JvmField, so it is a public static field that any caller can read or overwrite,
 * and an overwrite is seen by all later readers. Several values appear more than once under
 * different field names, and each copy changes on its own. The object is set up on first access,
 * so no call order is needed.
 */
package androidx.vectordrawable.uTK

object VDWCtiTaowDYxv {
  @JvmField var BVO = "real video is not ready, begin to load backup image"

  @JvmField var EnJ = "Retry-After value is not an valid value"

  @JvmField var FuDmnvQtuOfnvJE = "encoder"

  @JvmField var IeeoLYQV = "Invalid response."

  /**
   * A two-character separator made of a semicolon and a space.
   */
  @JvmField var KKLp = "; "

  @JvmField var LjzdPcYF = "prefs"

  @JvmField var MNvC = "Operation is not supported for read-only collection"

  @JvmField var NFupNsonIjXnYk = "postcode"

  /**
   * The leading and trailing spaces belong to the value and stay when it is joined with other
   * text.
   */
  @JvmField var NOESOI = " body {display: flex;} #iawrapper { position:unset !important; display: unset !important; } "

  @JvmField var NgRUccEGGlEz = "onRenderProcessGone"

  @JvmField var NihZeNbVxYD = "OMSDK : End Card display : Unable to restart OM SDK session"

  @JvmField var OepDs = " kmph"

  @JvmField var SKFjW = "zzj"

  @JvmField var SkkJFjYWWv = "device_policy"

  @JvmField var UZhWHhRmXr = "Failed to fire display failed callback ("

  @JvmField var VgyYRZrNSUho = "subAdsContainer"

  @JvmField var VqRXZyCp = "viewFactory"

  @JvmField var WAPpJHmLcxWu = "okhttp3.mockwebserver.MockWebServer"

  @JvmField var WFVfyuTty = "YV8d9qma0OL6XD+53oet9uRH00OzaYnpRo+iusl6DCM="

  @JvmField var XiFdvICkR = "The string is empty"

  @JvmField var ZJTFuASruOyqSp = "G-Funk"

  @JvmField var aQECLJKCFRS = "call to 'resume' before 'invoke' with coroutine"

  @JvmField var aueivWTDL = "CommonClickControl"

  @JvmField var cQzskakifZUPn = "ITUNESGAPLESS"

  @JvmField var cwoMHEteVTmVxU = "&signedRequest="

  @JvmField var eFmBqyl = "7XeVq1bS2Nfqusn9ZkJuz3JHMvM2X4C8Onql6XjPnDI="

  @JvmField var fGADFkN = "scaleX"

  @JvmField var gAMhbMhZzowzHz = "height"

  @JvmField var gNissxP = "osVersion"

  /**
   * A standard TLS cipher suite name in the form used by Java's SSL APIs.
   */
  @JvmField var irkcswqrmeYTLkK = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"

  /**
   * Ends in an opening quote, so on its own it is only the start of a message.
   */
  @JvmField var kkxLtyKY = "Value for key '"

  @JvmField var lMi = "space_around"

  @JvmField var ltyHNRfntm = "..."

  /**
   * Same text as MNvC but a separate field, so reassigning one leaves the other unchanged.
   */
  @JvmField var mNnQeBs =
    "Operation is not supported for read-only collection"

  @JvmField var nSDqsUSVXDf = "adViewsHolderManager"

  @JvmField var nukKczDg = "listener"

  @JvmField var oMkybPJU = "Unable to delete file: "

  @JvmField var oNHvZTyJPbscnE = "de"

  @JvmField var pKDqsffW = "Suppliers.supplierFunction()"

  @JvmField var qKJNlqqWH = "gmsServiceAdvertisingInfoProvider"

  @JvmField var rBwKnuZxMiShV = "appConfig"

  @JvmField var sBNOpg = "key"

  @JvmField var seqgln = "sdk_bidding_type"

  @JvmField var stGSdDDRq = "_ldl"

  @JvmField var sySMaFHpQZifMj = "clipToBounds"

  @JvmField var uWsmNhPsgTralLy = "gads:video_stream_cache:limit_space"

  @JvmField var vIeQUHcCjuGTquk = "missingField"

  @JvmField var vaQGTILnx = "allowOrientationChange"

  @JvmField var vdWF = "sdk_thread_num"

  @JvmField var vvrxndmsTQ =
    "Operation is not supported for read-only collection"

  /**
   * Shaped like a JVM method descriptor: a name, an empty parameter list and a return type of
   * android.view.ViewGroup.
   */
  @JvmField var wLgRmkaM = "getParentDesignView()Landroid/view/ViewGroup;"

  @JvmField var wfoZzJUtBcF = "VungleWebClient"

  @JvmField var xevmAWEXHCqWm = "env"

  /**
   * In Java format syntax %1s means width 1, not argument 1, so arguments fill the slots in order;
   * String.format with "42" and "x" gives id=42&schema=x.
   */
  @JvmField var yOGvHFwvBBvejMf = "rubeex://playable-minigamelite?id=%1s&schema=%2s"

  @JvmField var zTyfNpEUEbUKBDn = "Phi"
}
