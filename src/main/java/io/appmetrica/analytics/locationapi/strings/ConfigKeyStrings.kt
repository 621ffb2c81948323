/*
 * Holds mutable string constants in one singleton object: error message texts, lookup keys, an SQL
 * fragment, a MIME type, a class name and labels for building strings. Each field is a @JvmField
 * var, so Java code reads and writes it as a public static field with no getter. A reassignment at
 * runtime is seen by every later reader.
 */
package io.appmetrica.analytics.locationapi.strings

object ConfigKeyStrings {
    @JvmField var booleanNavTypeError = "A boolean NavType only accepts \"true\" or \"false\" values."
    @JvmField var mediaButtonReceiverError =
        "More than one BroadcastReceiver that handles android.intent.action.MEDIA_BUTTON was found, returning null."
    @JvmField var metadataOrderError = "Metadata folder ordering corrupt."
    @JvmField var hiltAttachError =
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    @JvmField var setProgressAsyncError =
        "Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result."
    @JvmField var resumeBeforeInvokeError = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var adInspectorWebViewError = "Failed to obtain a web view for the ad inspector"

    @JvmField var cpiKey = "cpi"
    @JvmField var contextKey = "context"
    @JvmField var screenHeightKey = "screen_height"
    @JvmField var previousSessionIdKey = "firebase_previous_id"
    @JvmField var myLocationKey = "myLocation"
    @JvmField var bitrateProviderKey = "bitrateProvider"
    @JvmField var proximityOnKey = "proximityOn"
    @JvmField var kidKey = "kid"
    @JvmField var silentKey = "silent"
    @JvmField var requestHeadersKey = "requestHeaders"
    /**
     * Ends with a colon and a space so the value that failed to parse can be appended directly,
     * for example giving "Unable to parse OutputPrefixType: 7".
     */
    @JvmField var outputPrefixTypeError = "Unable to parse OutputPrefixType: "
    @JvmField var emptyValue = ""
    @JvmField var codeKey = "code"
    @JvmField var priceKey = "price"
    @JvmField var ptCode = "pt"
    @JvmField var zzhLabel = "zzh"
    @JvmField var transitionPathRotateKey = "transitionPathRotate"
    @JvmField var loadSettingsThrowableKey = "loadSettingsThrowable"
    /**
     * Starts with a comma and a space and ends with an equals sign, so it follows an earlier field
     * in a built string, as in "..., mediaStrategy=" plus the value.
     */
    @JvmField var mediaStrategyLabel = ", mediaStrategy="
    @JvmField var envKey = "env"
    @JvmField var sessionIdKey = "session_id"
    /**
     * SQL selection text with one positional placeholder, so any query using it must supply
     * exactly one selection argument for data_key.
     */
    @JvmField var dataKeyWhereClause = "data_key = ?"
    @JvmField var appConfigKey = "appConfig"
    @JvmField var supportedAbisKey = "supported_abis"
    @JvmField var installReferrerKey = "install_referrer"
    @JvmField var quoteCommaSeparator = "', '"
    @JvmField var pictureDrawablePath = "pictureDrawable.picture"
    @JvmField var inAppPurchaseListenerClassName =
        "com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener"
    @JvmField var jpegMimeType = "image/jpeg"
    @JvmField var drmSessionName = "DefaultDrmSession"
    @JvmField var quoteBraceClose = "'}"
    @JvmField var appOpenAdMinVersionKey = "gads:app_open_ad_open_beta_api:min_version"
    /**
     * A separate field from emptyValue, so reassigning one at runtime leaves the other unchanged.
     */
    @JvmField var emptyString = ""
    @JvmField var getObjectName = "getObject"
    @JvmField var closeParen = ")"
    @JvmField var transformKey = "transform"
    @JvmField var redirectMessagePrefix = "You will be redirected to "
}
