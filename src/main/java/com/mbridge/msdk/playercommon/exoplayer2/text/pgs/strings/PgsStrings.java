/*
 * Gathers public static String values: a format string, a regular expression, lookup keys, flag
 * names, class names and message fragments. Each field is assigned when the class initializes, and
 * since none is final, a later assignment replaces it for all readers. Some fields share text,
 * here and with other constant classes, so code comparing values cannot tell them apart.
 */
package com.mbridge.msdk.playercommon.exoplayer2.text.pgs.strings;

public class PgsStrings {
    /**
     * Holds one %s placeholder, so String.format needs one argument for it and throws when none is
     * given.
     */
    public static String adContentFormat = "Ad content: %s";
    public static String keyKey = "key";
    public static String vaClientKey = "va_cli";
    public static String skdaName = "Skda";
    public static String chipMultiLineMessage = "Chip does not support multi-line text";
    public static String handlerKey = "handler";
    public static String nativeRequiredAssetsFlag = "gads:native_required_assets:enabled";
    /**
     * The doubled backslash yields backslash and A, which as a java.util.regex pattern matches
     * only at the start of the input.
     */
    public static String startOfInputRegex = "\\A";
    public static String lightGoldenrodYellowColor = "lightgoldenrodyellow";
    public static String ftypBoxType = "ftyp";
    public static String adManagerAdViewFactoryName = "adManagerAdViewFactory";
    public static String mobileAdsClassName = "com.google.android.gms.ads.MobileAds";
    public static String codeKey = "code";
    public static String rsltKey = "rslt";
    public static String containerKey = "container";
    public static String appHubCallbackInterfaceName = "com.applovin.array.apphub.aidl.IAppHubDirectDownloadServiceCallback";
    public static String obliqueStyle = "oblique";
    public static String adapterInfoProviderKey = "adapterInfoProvider";
    public static String nextScheduleTimeOverrideGenerationKey = "next_schedule_time_override_generation";
    public static String cacheVideoLoadSuccessMessage = "Cache onVideoLoadSuccessForCache";
    public static String adapterKey = "adapter";
    public static String appUnavailableMessage = "The requesting app is unavailable (e.g. unpublished, nonexistent version code).";
    public static String interscrollerAdEnabledFlag = "gads:interscroller_ad:enabled";
    public static String requestKey = "request";
    public static String nullContentsMessage = "Null contents";
    public static String skipVideoBufferKey = "skipVideoBuffer";
    public static String jsKey = "js";
    public static String envKey = "env";
    public static String closeBracket = "]";
    public static String pgTag = "PG";
    public static String typeKey = "type";
    public static String age41To50Range = "AGE_41_50";
    public static String emptyString = "";
    public static String applovinRandomTokenKey = "applovin_random_token";
    public static String appKey = "app";
    public static String lookupKeyF = "zzf";
    public static String libraryNameKey = "libraryName";
    /**
     * Opens a parenthesis that the text joined after it must close.
     */
    public static String goalArrowPrefix = " goal -> (";
    public static String soundSwitchKey = "mbridge_sound_switch";
    public static String contextKey = "context";
    public static String isCacheKey = "is_cache";
    /**
     * Same text as contextKey two lines above, so a lookup through either field reaches the same
     * entry.
     */
    public static String contextLookupKey = "context";
    public static String nativeVideoPlaybackEventListenerKey = "nativeVideoPlaybackEventListener";
    public static String dollarSign = "$";
    public static String lookupKeyC = "zzC";
    public static String engKey = "eng";
    public static String animationInfoKey = "animationInfo";
    /**
     * Starts with a newline and two tabs and ends with an equals sign and a space, so the appended
     * value lands on its own indented line.
     */
    public static String endCardReadyLogMessage = "\n\t\tisEndCardReady = ";
    public static String noPrefixConstant = "NO_PREFIX";
    public static String commandKey = "command";
    public static String distributionCustomizationKey = "distribution_customization";
    public static String from1500To2000Range = "FROM_1500_TO_2000";
    public static String requestTrackKey = "request_track";
    /**
     * Same text as jsonKey in SdkStrings, but the fields are separate, so reassigning one leaves
     * the other unchanged.
     */
    public static String jsonKey = "json";
}
