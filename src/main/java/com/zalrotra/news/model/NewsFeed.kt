package com.zalrotra.news.model

import java.io.Serializable

/**
 * One news article of the feed; passed to the article screen as an intent extra.
 *
 * @property link address of the full article
 * @property source name of the publisher
 * @property imageUrl address of the article's picture; null when it has none
 * @property dateSrt publication date, formatted for the device locale; "" when unknown
 * @property timeSrt publication time, formatted for the device's 12/24-hour setting; "" when
 *   unknown
 */
data class NewsFeed(
    val title: String,
    val link: String,
    val source: String,
    val imageUrl: String?,
    val dateSrt: String,
    val timeSrt: String
) : Serializable
