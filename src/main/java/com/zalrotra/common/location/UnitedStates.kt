/*
 * Converts US state and territory names to postal codes with one table keyed by lower-case name;
 * getStateCode tries the text as a key first and then checks whether it is already a code.
 */
package com.zalrotra.common.location

import java.util.Locale

/**
 * US states, the District of Columbia and the inhabited territories with their postal codes.
 */
object UnitedStates {

    /**
     * Keys must stay lower-case, since lookups use the lower-cased input; three spellings map to
     * VI, so codes are not unique and are only tested for presence.
     */
    private val stateCodes: Map<String, String> = mapOf(
        "alabama" to "AL",
        "alaska" to "AK",
        "arizona" to "AZ",
        "arkansas" to "AR",
        "california" to "CA",
        "colorado" to "CO",
        "connecticut" to "CT",
        "delaware" to "DE",
        "district of columbia" to "DC",
        "florida" to "FL",
        "georgia" to "GA",
        "hawaii" to "HI",
        "idaho" to "ID",
        "illinois" to "IL",
        "indiana" to "IN",
        "iowa" to "IA",
        "kansas" to "KS",
        "kentucky" to "KY",
        "louisiana" to "LA",
        "maine" to "ME",
        "maryland" to "MD",
        "massachusetts" to "MA",
        "michigan" to "MI",
        "minnesota" to "MN",
        "mississippi" to "MS",
        "missouri" to "MO",
        "montana" to "MT",
        "nebraska" to "NE",
        "nevada" to "NV",
        "new hampshire" to "NH",
        "new jersey" to "NJ",
        "new mexico" to "NM",
        "new york" to "NY",
        "north carolina" to "NC",
        "north dakota" to "ND",
        "ohio" to "OH",
        "oklahoma" to "OK",
        "oregon" to "OR",
        "pennsylvania" to "PA",
        "rhode island" to "RI",
        "south carolina" to "SC",
        "south dakota" to "SD",
        "tennessee" to "TN",
        "texas" to "TX",
        "utah" to "UT",
        "vermont" to "VT",
        "virginia" to "VA",
        "washington" to "WA",
        "west virginia" to "WV",
        "wisconsin" to "WI",
        "wyoming" to "WY",
        "american samoa" to "AS",
        "guam" to "GU",
        "northern mariana islands" to "MP",
        "puerto rico" to "PR",
        "united states virgin islands" to "VI",
        "u.s. virgin islands" to "VI",
        "virgin islands" to "VI"
    )

    /**
     * Postal code for a state name ("New York" gives "NY"), ignoring case and surrounding spaces.
     * A value that already is one of the codes is returned upper-cased; anything else gives "".
     */
    @JvmStatic
    fun getStateCode(stateName: String?): String {
        // Locale.US keeps the case folding independent of the device locale; a null name returns
        // at once.
        val name = stateName?.trim()?.lowercase(Locale.US) ?: return ""
        if (name.isEmpty()) return ""
        // For example "  New York " becomes "new york" and gives NY.
        stateCodes[name]?.let { return it }
        // Fallback for text that is already a code: "ma" becomes "MA", which is a value of the
        // table, while "zz" gives "".
        val code = name.uppercase(Locale.US)
        return if (stateCodes.containsValue(code)) code else ""
    }
}
