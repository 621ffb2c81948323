/*
 * Holds a further set of unrelated string literals as public static fields: keys, colour names,
 * class names, error messages and fragments for building strings. Like the config strings, none of
 * them is final, so a runtime reassignment changes the value for every later reader.
 */
package com.mbridge.msdk.splash.constants;

/**
 * Miscellaneous string constants
 */
public class MiscStrings {
    public static String rewardedVideoType = "rewarded_video";
    /**
     * Begins with two spaces, so text built from it is indented.
     */
    public static String opPrefix = "  Op #";
    public static String mediumSlateBlueColor = "mediumslateblue";
    public static String charMatcherLetterOrDigit = "CharMatcher.javaLetterOrDigit()";
    public static String unreachableCodeMessage = "Unreachable code.";
    public static String timeoutKey = "timeout";
    public static String houseLabel = "House";
    public static String delegateKey = "delegate";
    /**
     * A fully qualified class name in the dotted form that Class.forName expects.
     */
    public static String listenerManagerClassName = "com.bytedance.sdk.openadsdk.IListenerManager";
    public static String ridKey = "rid";
    public static String clickHandIconName = "mbridge_icon_click_hand";
    public static String dbHelperName = "DBHelper";
    public static String nativeAdLoadedListenerName = "nativeAdLoadingItemFinishedListener";
    /**
     * A fully qualified class name in the same dotted form as the other class name here.
     */
    public static String liteSdkInfoClassName = "com.google.android.gms.ads.internal.client.LiteSdkInfo";
    public static String closeParen = ")";
    public static String darkGrayColor = "darkgray";
    /**
     * A system property name; the value would be read with System.getProperty under this key.
     */
    public static String coroutinesParallelismProperty = "kotlinx.coroutines.io.parallelism";
    public static String mainThreadSkuError = "#008 Must be called on the main UI thread.: setRewardedAdSkuListener";
    public static String gdprParsingKey = "gdprParsing";
    /**
     * A six-digit hex RGB colour string in the form android.graphics.Color.parseColor accepts,
     * giving full opacity.
     */
    public static String blueColor = "#3F9CF7";
    public static String adResponseKey = "adResponse";
    public static String emptyString = "";
    /**
     * This separator and the position separator both begin with a comma and a space, so they can
     * be appended directly after a preceding value when building a readable description.
     */
    public static String proxySeparator = ", proxy=";
    public static String slotSize300x250 = "SLOT_300_250";
    public static String positionSeparator = ", position=";
    public static String toStringPlaceholder = "toString(...)";
    public static String startupUpdateKey = "startup_update";
    public static String prefsKey = "prefs";
    public static String itKey = "it";
    /**
     * Begins with a closing parenthesis, so it completes a parenthesised value opened earlier in
     * the message.
     */
    public static String belowThresholdSuffix = ") below threshold";
    public static String stringType = "string";
    public static String nullLayoutsError = "Failed to invoke TextView#nullLayouts() method";
    public static String logKey = "log";
    public static String publisherExtraInfoKey = "publisher_extra_info";
    public static String maxElementsError = "cannot store more than MAX_VALUE elements";
    public static String emptyCollectionMessage = "Collection is empty.";
    public static String setSdkTypeFactoryPrefix = "setSdkTypeFactory: ";
    public static String exoPlayerCodecTag = "ExoPlayer:MediaCodecAsyncAdapter:";
    public static String leaderboardType = "LEADERBOARD";
    public static String adSessionIdKey = "adSessionId";
    public static String apiVersionKey = "api_version";
}
