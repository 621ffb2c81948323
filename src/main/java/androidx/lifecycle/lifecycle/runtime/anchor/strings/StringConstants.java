/*
 * Holds a flat set of shared string values: map keys, log and error message fragments, tags,
 * prefixes and protocol names. Other code reads them as static fields, so nothing here needs to be
 * created first. Each field is a non-final static, so reassigning one anywhere changes what every
 * later reader sees.
 */
package androidx.lifecycle.lifecycle.runtime.anchor.strings;

public class StringConstants {

    /**
     * Format template with two %s slots, filled in order by String.format: the first goes before
     * the colon and the second after "view:".
     */
    public static String renderProcessGoneFormat = "%s: onRenderProcessGone: handled, view: %s";

    public static String clickTrackingUrlsKey = "click_tracking_urls";

    public static String chipTag = "Chip";

    /**
     * Literal text "<set-?>", kept exactly as written, including the angle brackets and question
     * mark.
     */
    public static String setterParamName = "<set-?>";

    public static String zzmKey = "zzm";

    public static String stackTraceKey = "t.stackTrace";

    /**
     * Color name.
     */
    public static String paleGreenColor = "palegreen";

    public static String nameKey = "name";

    public static String campaignDaoName = "CampaignDao";

    public static String eeSeparator = "|EE";

    /**
     * Ends with an opening single quote, so text built from it stays unbalanced until a closing
     * quote such as quoteMark is appended.
     */
    public static String tempValuePrefix = "temp = '";

    public static String encryptKey = "encrypt";

    public static String adapterInfoProviderKey = "adapterInfoProvider";

    /**
     * Huawei brand name
     */
    public static String huaweiBrand = "huawei";

    public static String reasonKey = "reason";

    public static String workTagKey = "worktag";

    public static String dpaBrandNameKey = "dpa_brand_name";

    public static String kiValue = "KI";

    public static String skippedKey = "skipped";

    public static String listenerKey = "listener";

    public static String webvttCueParserName = "WebvttCueParser";

    public static String zzqKey = "zzq";

    public static String installBeginTimeKey = "install_begin_time";

    /**
     * Motorola brand name.
     */
    public static String motorolaBrand = "motorola";

    public static String temKey = "tem";

    public static String adResultReceiverKey = "adResultReceiver";

    /**
     * Matches the standard protocol name used when enabling TLS versions in Java's SSL APIs.
     */
    public static String tlsV11Protocol = "TLSv1.1";

    public static String mediaSourcePathProviderKey = "mediaSourcePathProvider";

    public static String nullLiteral = "null";

    public static String envKey = "env";

    public static String closeBrace = "}";

    public static String xmlPullParserErrorMessage = "Couldn't create XmlPullParserFactory instance";

    public static String serverExtrasKey = "serverExtras";

    public static String errorKey = "error";

    public static String boundsNonZeroMessage = "Bounds must be non zero";

    /**
     * Has the same text as keyLabel, but the two are separate fields, so reassigning one leaves
     * the other unchanged.
     */
    public static String keyName = "key";

    public static String appUserIdKey = "app_user_id";

    public static String netTypeKey = "netType";

    public static String taskSetOnceMessage = "A task may only be set once.";

    public static String keyLabel = "key";

    public static String rapidApiHostHeader = "X-RapidAPI-Host";

    public static String decoderKey = "decoder";

    public static String regCreativeControlKey = "reg_creative_control";

    public static String mediaViewKey = "mediaView";

    public static String displayKey = "display";

    /**
     * Ends with an open square bracket, which the text that follows is expected to close.
     */
    public static String finishingCancellingPrefix = "Finishing[cancelling=";

    public static String longtapActionsKey = "longtap_actions";

    public static String sdkAdapterReporterKey = "sdkAdapterReporter";

    public static String valueKey = "value";

    /**
     * Quotation mark as a string.
     */
    public static String quoteMark = "'";

    public static String marginsKey = "margins";

    public static String callPersonCompatKey = "android.callPersonCompat";

    /**
     * Ends with an open quote for the key name that is appended after it.
     */
    public static String nullFieldValueMessage = "Field map contained null value for key '";

    public static String contextKey = "context";

    public static String unspecifiedStateName = "UNSPECIFIED_STATE";

    /**
     * The trailing colon separates this prefix from whatever text is appended after it.
     */
    public static String yastorePrefix = "yastore:";

    public static String gaHelperName = "gaHelper";
}
