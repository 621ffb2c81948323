/*
 * Holds public static String values that other code reads by field name: keys, log and error
 * messages, path pieces and text fragments built to be joined with other text. No logic runs here;
 * each field is assigned once when the class initializes, and since none is final, any later
 * assignment changes the value for every reader.
 */
package com.mbridge.msdk.out.strings;

public class SdkStrings {
    public static String signNullParamMessage = "sign: One or more parameters are null";
    /**
     * Starts with a slash, so it can be appended to a path to mark skipped segments.
     */
    public static String ellipsisPath = "/...";
    /**
     * Begins with a space and ends with a period, so it closes a sentence built before it.
     */
    public static String descendantSuffix = " (or a descendant).";
    public static String exoDecoderLogTag = "goog.exo.decoder";
    public static String appRemoveAction = "app_remove";
    public static String widthKey = "width";
    public static String statusKey = "status";
    public static String fdPath = "/fd";
    public static String deletingCrashReportsMessage = "Deleting cached crash reports...";
    public static String divisionByZeroMessage = "Division by zero is not supported.";
    public static String rcHelperName = "rcHelper";
    /**
     * Matches the name Java gives the hidden field through which an inner class reaches its
     * enclosing instance.
     */
    public static String outerInstanceFieldName = "this$0";
    public static String unreachableMessage = "this statement should be unreachable";
    public static String reuseIdKey = "reuse_id";
    public static String idKey = "id";
    public static String actionKey = "action";
    public static String uploadUriKey = "upload_uri";
    public static String contextKey = "context";
    public static String goaName = "Goa";
    public static String reportKey = "report";
    public static String childViewsKey = "childViews";
    /**
     * Opens a parenthesis it does not close, so the text joined after it must close it.
     */
    public static String workerFactoryPrefix = "WorkerFactory (";
    public static String anrMonitorUnavailableMessage = "anr monitor is not available";
    public static String retryTrackerManagerName = "RetryTrackerManager";
    public static String appOpenListenerNullMessage = "AppOpenAdLoader. AppOpenAdLoadListener is null on finished ad loading. Please, keep active listener until ad loading finished or use cancelLoading().";
    public static String dbmAdPath = "/dbm/ad";
    /**
     * Starts with a comma and closes a brace, so it ends a brace-delimited description whose bytes
     * are shown only as an ellipsis.
     */
    public static String bytesSuffix = ", bytes=[...]}";
    public static String loadAdErrorKey = "loadAdError";
    public static String variablesKey = "variables";
    public static String nativeAdsCheckCptName = "NativeAdsManager$checkCPT";
    public static String bitField0Name = "bitField0_";
    public static String navOptionsPrefix = " navOptions=";
    public static String connectedState = "CONNECTED";
    public static String priceLevelFree = "PRICE_LEVEL_FREE";
    public static String orientationAngleKey = "orientation_angle";
    public static String eventKey = "event";
    /**
     * Starts with a period and a space, so it must follow a sentence written just before it.
     */
    public static String fragmentRemoveMessage = ". Use remove() to remove the fragment from the FragmentManager and trigger its destruction.";
    public static String rewardDataParserName = "rewardDataParser";
    public static String lookupKeyF = "zzf";
    public static String repoKey = "repo";
    public static String callToActionKey = "call_to_action";
    public static String mediaCodecVideoRendererName = "MediaCodecVideoRenderer";
    public static String lookupKeyR = "zzr";
    public static String jsonKey = "json";
    public static String lookupKeyH = "zzh";
    public static String prefixKey = "prefix";
    public static String bitmapLruCacheKey = "bitmapLruCache";
    public static String widgetIdUriPrefix = "com.example.app://widget/id/";
    public static String deliverySuffix = " delivery";
}
