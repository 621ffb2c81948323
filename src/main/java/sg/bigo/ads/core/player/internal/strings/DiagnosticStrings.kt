/*
 * Groups mutable string constants in one singleton object: exception texts, lookup keys, labels
 * for concatenation, a MIME type, a property path and a regular expression. Every field is a
 * @JvmField var, so Java code sees a public static field that any code can overwrite, and later
 * readers get the new value.
 */
package sg.bigo.ads.core.player.internal.strings

object DiagnosticStrings {
    /**
     * The leading comma and space let it follow an earlier field in a built message, for example
     * ", pid: " plus 1234.
     */
    @JvmField var pidLabel = ", pid: "
    @JvmField var glideName = "Glide"
    @JvmField var plKey = "pl"
    @JvmField var invalidSlideDirectionPrefix = "Invalid slide direction: "
    @JvmField var iteratorReplaceError = "Call next() or previous() before replacing element from the iterator."
    @JvmField var invalidNullLooperError = "invalid null looper"
    @JvmField var nullString = "null"
    @JvmField var itKey = "it"
    @JvmField var jsonKey = "json"
    @JvmField var builderKey = "builder"
    /**
     * The backslash escapes the dollar sign, so Kotlin stores the literal text "$units" rather
     * than reading it as a string template. outerThisKey and outerInstanceKey use the same escape
     * to hold "this$0".
     */
    @JvmField var unitsName = "\$units"
    @JvmField var thisParameterName = "<this>"
    @JvmField var outerThisKey = "this\$0"
    @JvmField var dateTimeCastError = "null cannot be cast to non-null type com.yandex.div.evaluable.types.DateTime"
    /**
     * Anchored at both ends, this matches a number with an optional fractional part followed by
     * one unit. For "1.5h", group 1 is "1.5" and group 2 is "h". For "10ms", the "m" branch fails
     * at the end anchor, so matching backtracks to "ms". ".5s" fails because a digit must come
     * before the dot.
     */
    @JvmField var durationPattern = "^([0-9]+(?:\\.[0-9]+)?)(h|m|s|ms|f|t)$"
    @JvmField var sunrisePropertyPath = "weatherData.currentCondition.sunrise"
    /**
     * env, envLabel and envMarker are separate fields that hold the same text, so reassigning one
     * does not change the others.
     */
    @JvmField var env = "env"
    @JvmField var closed = "closed"
    @JvmField var onAdClosedCallback = "onAdClosed"
    @JvmField var omKey = "om"
    @JvmField var requestFailureCountKey = "aab_http_check_failed_requests_count"
    @JvmField var ac3MimeType = "audio/ac3"
    @JvmField var profileIdKey = "profile_id"
    @JvmField var inAppContinuationTokenKey = "INAPP_CONTINUATION_TOKEN"
    @JvmField var beaufortKey = "beaufort"
    @JvmField var oneString = "1"
    @JvmField var lenientFormatError = "Exception during lenientFormat for "
    @JvmField var envLabel = "env"
    @JvmField var currentLayerTypeLabel = ", currentLayerType="
    @JvmField var dataConversionError = "Unable to convert data"
    @JvmField var envMarker = "env"
    @JvmField var primitiveElementsError = "Primitive descriptor does not have elements"
    @JvmField var isFirstSessionLabel = ", isFirstSession="
    @JvmField var rangeKey = "Range"
    @JvmField var cameraSettingsIfdPointerKey = "CameraSettingsIFDPointer"
    @JvmField var serviceConnectionNullError = "ServiceConnection must not be null"
    @JvmField var positionKey = "POSITION"
    @JvmField var bannerDismissedMessage = "Banner dismissed."
    @JvmField var testModeAutoInitAdaptersKey = "test_mode_auto_init_adapters"
    @JvmField var telephonySubscriptionServiceName = "telephony_subscription_service"
    @JvmField var appIndexingEnabledKey = "is_app_indexing_enabled"
    @JvmField var retryCountKey = "retry_count"
    @JvmField var outerInstanceKey = "this\$0"
    @JvmField var eventKey = "event"
    @JvmField var metadataKey = "metadata"
    @JvmField var initialCapacityKey = "initialCapacity"
}
