/*
 * Gson maps a flat JSON object of string properties onto this immutable value type; every field is
 * optional, so callers must handle null for any key.
 */
package com.zalrotra.news.data

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class NewsPropsResource (
    @SerializedName("type") @Expose val type: String? = null,
    @SerializedName("url") @Expose val url: String? = null,
    @SerializedName("title") @Expose val title: String? = null,
    @SerializedName("description") @Expose val description: String? = null,
    @SerializedName("image") @Expose val image: String? = null,
    @SerializedName("image:width") @Expose val imageWidth: String? = null,
    @SerializedName("image:height") @Expose val imageHeight: String? = null,
    @SerializedName("video:url") @Expose val videoUrl: String? = null,
    @SerializedName("video:secure_url") @Expose val videoSecureUrl: String? = null,
    @SerializedName("video:type") @Expose val videoType: String? = null,
    @SerializedName("video:width") @Expose val videoWidth: String? = null,
    @SerializedName("video:height") @Expose val videoHeight: String? = null,
    @SerializedName("site_name") @Expose val siteName: String? = null,
    @SerializedName("section") @Expose val section: String? = null,
    @SerializedName("locale") @Expose val locale: String? = null,
    @SerializedName("image:secure_url") @Expose val imageSecureUrl: String? = null
)
