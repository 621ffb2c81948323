/*
 * Collects unrelated string literals as public static fields: map keys, display labels, colour
 * names, class and method names, messages and patterns. The fields are not final, so any code can
 * reassign them at runtime, and every reader then sees the new value.
 */
package com.mbridge.msdk.splash.constants;

/**
 * Configuration-related string constants
 */
public class ConfigStrings {
    public static String invalidPlacementMessage = "Placement is not valid";
    public static String bundleKey = "bundle";
    /**
     * A standard digest algorithm name in the form accepted by
     * java.security.MessageDigest.getInstance.
     */
    public static String sha256Algorithm = "SHA-256";
    public static String keyName = "key";
    public static String elementsKey = "elements";
    public static String fitValue = "fit";
    public static String assetsViewProviderCreatorName = "assetsNativeAdViewProviderCreator";
    public static String streamResetPrefix = "stream was reset: ";
    public static String vibrantPalette = "VIBRANT";
    public static String platformKey = "platform";
    public static String reflectedFieldName = "zzf";
    public static String customClickEnabledKey = "custom_one_point_five_click_enabled";
    public static String yellowColor = "yellow";
    public static String darkwaveName = "Darkwave";
    public static String largeBannerTemIdMethod = "LargeBannerAd$getTemId";
    /**
     * A standard TLS cipher suite name in the form used by the Java secure socket APIs.
     */
    public static String tlsCipherSuite = "TLS_DHE_RSA_WITH_AES_256_CBC_SHA";
    public static String stringTypeName = "string";
    public static String timeUnitKey = "timeUnit";
    public static String viewName = "View";
    public static String communicatorUtilName = "MBCommunicatorUtil";
    public static String contentRangePattern = "bytes (?:(?:\\d+-\\d+)|\\*)/(\\d+)";
    public static String ratingKey = "rating";
    public static String defaultValue = "DEFAULT";
    public static String rightValue = "right";
    public static String gpgPcEnabledKey = "gpg_pc_enabled";
    public static String jsonFormat = "json";
    public static String omidInitSkippedMessage = ". Not initializing Omid.";
    public static String nextReflectedFieldName = "zzg";
    public static String timerName = "Timer";
    public static String usCountry = "US";
    public static String crashlyticsSyncInitMessage = "Crashlytics did not finish previous background initialization. Initializing synchronously.";
    public static String envKey = "env";
    public static String installLabel = "Install";
    public static String pricingValuePrefix = "pricingValue_";
    /**
     * The dot is escaped so that String.split or a regex match treats it literally. An unescaped
     * "." would match every character.
     */
    public static String dotRegex = "\\.";
    public static String setPrefix = "set";
    public static String encodingTypeKey = "encodingType";
    public static String encoderName = "encoder";
    /**
     * A closing single quote followed by a closing brace, usable as the end of a quoted value in a
     * brace-delimited string.
     */
    public static String closingBraceQuote = "'}";
    public static String makeWebViewKey = "make_wv";
    public static String emptyValue = "";
    public static String oggCapturePatternError = "expected OggS capture pattern at begin of page";
    public static String adTypeKey = "ad_type";
    public static String closeWebKey = "closeWeb";
    public static String highlightsKey = "highlights";
    public static String numericCode8658 = "8658";
    public static String forceOrientationKey = "forceOrientation";
    public static String formatPlaceholder = "format(...)";
}
