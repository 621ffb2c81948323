/*
 * Holds shared string literals (keys, labels, message fragments, a format pattern and an SQL
 * column clause) as fields of one object. Each is a `@JvmField var`, so Java reads it as a plain
 * static field, and any assignment from Kotlin or Java changes the value that every later reader
 * sees.
 */
package android.support.v4.media.session.constants

object StringConstants {
    @JvmField var abbreviateState = "abbreviateState"

    @JvmField var tags = "tags"

    @JvmField var templateDownloadFailedMessage = "Is TPL but download BTL Template fail but hit ignoreCheckRule"

    @JvmField var toLowerCaseCall = "toLowerCase(...)"

    @JvmField var iconFillNum = "icon_fill_num"

    @JvmField var preloadSize = "preload_size"

    @JvmField var arrangementPriorityPrefix = "Arrangement [priority="

    @JvmField var numericCode296 = "296"

    @JvmField var meditativeTag = "Meditative"

    @JvmField var tagMaxCount = "tagMaxCount"

    @JvmField var quoteSeparator = ",'"

    @JvmField var applicationIdKey = "com.google.android.gms.ads.APPLICATION_ID"

    @JvmField var emptyString = ""
    @JvmField var type = "type"
    @JvmField var itName = "it"

    @JvmField var offset = "offset"
    @JvmField var space = " "
    @JvmField var routes = "routes"
    /**
     * Begins with a space, so it reads correctly only when appended directly after a name.
     */
    @JvmField var nullValueNotNullableMessage = " has null value but is not nullable."
    @JvmField var scaleY = "scaleY"

    @JvmField var castErrorMessage =
        "null cannot be cast to non-null type com.yandex.div.internal.widget.DivLayoutParams"

    /**
     * Starts with a comma and space, so it is a segment appended after earlier text.
     */
    @JvmField var outHeightLabel = ", outHeight: "

    @JvmField var closeReasonNormal = "CLOSE_REASON_NORMAL"

    @JvmField var invalidServiceNumberMessage = "Invalid extended service number: "
    @JvmField var npaKey = "_npa"
    @JvmField var tempFileSuffix = ".tmp"

    @JvmField var reflectedMemberName = "zzg"
    @JvmField var myLocationClickListenerName = "com.google.android.gms.maps.internal.IOnMyLocationClickListener"
    @JvmField var postrollType = "POSTROLL"
    @JvmField var retryHedgingConflictMessage = "Should not provide both retryPolicy and hedgingPolicy"

    @JvmField var buildSeparator = " Build/"
    @JvmField var maxReportsInDbCountLabel = ", maxReportsInDbCount="

    @JvmField var versionPrefix = "v"

    /**
     * Takes three format arguments in order: a string, an integer for `%d`, then a string shown
     * inside quotes.
     */
    @JvmField var byteStringFormat =
        "<ByteString@%s size=%d contents=\"%s\">"
    @JvmField var testUidKey = "mof_testuid"
    @JvmField var impTrackers = "imptrackers"

    /**
     * Begins with a space and an opening parenthesis, so it is appended after a table name;
     * `retry` and `encrypt` default to 0.
     */
    @JvmField var createTableSql =
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT UNIQUE,value TEXT ,gen_time TEXT , retry INTEGER default 0 , encrypt INTEGER default 0)"
    @JvmField var materialType = "material_type"
}
