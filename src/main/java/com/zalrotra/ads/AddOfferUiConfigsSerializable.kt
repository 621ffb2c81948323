/*
 * Holds the colours, texts and flags of an offer screen as read from JSON by Gson, with each
 * property bound to its JSON key by @SerializedName. The class adds value-based equals and
 * hashCode over all twenty properties, plus a toString that lists them. equals and hashCode read
 * the same properties, so equal instances hash alike. All properties are var, so changing one
 * after an instance is placed in a hash-based collection changes its hash.
 */
package com.zalrotra.ads

import com.google.gson.annotations.SerializedName

/**
 * Only imageUrl is nullable. txtLegalTextColor is the one property whose Kotlin name differs from
 * its JSON key, "legalTextColor".
 */
class AddOfferUiConfigsSerializable(

    @SerializedName("layoutId")
    var layoutId: String,

    @SerializedName("btnCloseColor")
    var btnCloseColor: String,

    @SerializedName("imageUrl")
    var imageUrl: String?,

    @SerializedName("titleTextColor")
    var titleTextColor: String,

    @SerializedName("titleTextResource")
    var titleTextResource: String,

    @SerializedName("subTitleTextResource")
    var subTitleTextResource: String,

    @SerializedName("subTitleTextColor")
    var subTitleTextColor: String,

    @SerializedName("optionPremiumTextColor")
    var optionPremiumTextColor: String,

    @SerializedName("optionPremiumBackgroundColor")
    var optionPremiumBackgroundColor: String,

    @SerializedName("optionPremiumTextResource")
    var optionPremiumTextResource: String,

    @SerializedName("optionPremiumClickTextResource")
    var optionPremiumClickTextResource: String,

    @SerializedName("optionPremiumTitleResource")
    var optionPremiumTitleResource: String,

    @SerializedName("showFeedback")
    var showFeedback: Boolean,

    @SerializedName("optionShowCancelText")
    var optionShowCancelText: Boolean,

    @SerializedName("optionShowNumberingTitles")
    var optionShowNumberingTitles: Boolean,

    @SerializedName("optionTextColor")
    var optionTextColor: String,

    @SerializedName("optionBackgroundColor")
    var optionBackgroundColor: String,

    @SerializedName("layoutBackgroundColor")
    var layoutBackgroundColor: String,

    @SerializedName("bottomTextColor")
    var bottomTextColor: String,

    @SerializedName("legalTextColor")
    var txtLegalTextColor: String
) {

    // Two instances are equal when every property matches by ==, checked in declaration order and
    // stopping at the first difference.
    override fun equals(other: Any?): Boolean {
        // The same reference skips all property checks.
        if (this === other) return true
        // Rejects null and objects of any other type.
        if (other !is AddOfferUiConfigsSerializable) return false

        if (layoutId != other.layoutId) return false
        if (btnCloseColor != other.btnCloseColor) return false
        // imageUrl may be null on either side, and == treats two nulls as equal.
        if (imageUrl != other.imageUrl) return false
        if (titleTextColor != other.titleTextColor) return false
        if (titleTextResource != other.titleTextResource) return false
        if (subTitleTextResource != other.subTitleTextResource) return false
        if (subTitleTextColor != other.subTitleTextColor) return false
        if (optionPremiumTextColor != other.optionPremiumTextColor) return false
        if (optionPremiumBackgroundColor != other.optionPremiumBackgroundColor) return false
        if (optionPremiumTextResource != other.optionPremiumTextResource) return false
        if (optionPremiumClickTextResource != other.optionPremiumClickTextResource) return false
        if (optionPremiumTitleResource != other.optionPremiumTitleResource) return false
        // The three Boolean flags compare by value just like the strings.
        if (showFeedback != other.showFeedback) return false
        if (optionShowCancelText != other.optionShowCancelText) return false
        if (optionShowNumberingTitles != other.optionShowNumberingTitles) return false
        if (optionTextColor != other.optionTextColor) return false
        if (optionBackgroundColor != other.optionBackgroundColor) return false
        if (layoutBackgroundColor != other.layoutBackgroundColor) return false
        if (bottomTextColor != other.bottomTextColor) return false
        if (txtLegalTextColor != other.txtLegalTextColor) return false

        // Reached only when all twenty properties match.
        return true
    }

    // Combines the same twenty properties that equals compares, so instances equal there produce
    // the same hash.
    override fun hashCode(): Int {
        // Seeds with layoutId's hash; each later step multiplies by 31 and adds the next
        // property's hash, with Int overflow wrapping around. For example, hashes 2 and 5 for the
        // first two properties give 31*2+5 = 67.
        var result = layoutId.hashCode()
        result = 31 * result + btnCloseColor.hashCode()
        // A null imageUrl adds 0, while every other String property is hashed directly.
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + titleTextColor.hashCode()
        result = 31 * result + titleTextResource.hashCode()
        result = 31 * result + subTitleTextResource.hashCode()
        result = 31 * result + subTitleTextColor.hashCode()
        result = 31 * result + optionPremiumTextColor.hashCode()
        result = 31 * result + optionPremiumBackgroundColor.hashCode()
        result = 31 * result + optionPremiumTextResource.hashCode()
        result = 31 * result + optionPremiumClickTextResource.hashCode()
        result = 31 * result + optionPremiumTitleResource.hashCode()
        // Each Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (showFeedback) 1 else 0)
        result = 31 * result + (if (optionShowCancelText) 1 else 0)
        result = 31 * result + (if (optionShowNumberingTitles) 1 else 0)
        result = 31 * result + optionTextColor.hashCode()
        result = 31 * result + optionBackgroundColor.hashCode()
        result = 31 * result + layoutBackgroundColor.hashCode()
        result = 31 * result + bottomTextColor.hashCode()
        result = 31 * result + txtLegalTextColor.hashCode()

        // The order of the steps above fixes the result, so reordering them changes every hash.
        return result
    }

    // Lists every property in declaration order under its Kotlin name, so the last one appears as
    // txtLegalTextColor rather than its JSON key.
    override fun toString(): String {
        return "AddOfferUiConfigsSerializable(layoutId=$layoutId, " +
                "btnCloseColor=$btnCloseColor, " +
                "imageUrl=$imageUrl, " +
                "titleTextColor=$titleTextColor, " +
                "titleTextResource=$titleTextResource, " +
                "subTitleTextResource=$subTitleTextResource, " +
                "subTitleTextColor=$subTitleTextColor, " +
                "optionPremiumTextColor=$optionPremiumTextColor, " +
                "optionPremiumBackgroundColor=$optionPremiumBackgroundColor, " +
                "optionPremiumTextResource=$optionPremiumTextResource, " +
                "optionPremiumClickTextResource=$optionPremiumClickTextResource, " +
                "optionPremiumTitleResource=$optionPremiumTitleResource, " +
                "showFeedback=$showFeedback, " +
                "optionShowCancelText=$optionShowCancelText, " +
                "optionShowNumberingTitles=$optionShowNumberingTitles, " +
                "optionTextColor=$optionTextColor, " +
                "optionBackgroundColor=$optionBackgroundColor, " +
                "layoutBackgroundColor=$layoutBackgroundColor, " +
                "bottomTextColor=$bottomTextColor, " +
                "txtLegalTextColor=$txtLegalTextColor)"
    }

}
