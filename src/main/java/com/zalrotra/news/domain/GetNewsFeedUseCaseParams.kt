package com.zalrotra.news.domain

/**
 * @property count how many articles to return at most
 * @property language language of the articles, such as "en"
 * @property apiHost host of the news API
 * @property useApi whether the news API is used; otherwise, or when it gives nothing, the Google
 *   News feed is read
 * @property apiKey key of the news API
 * @property country country the news is for, such as "US"; the device's country when null
 */
class GetNewsFeedUseCaseParams(
    val count: Int,
    val language: String,
    val apiHost: String,
    val useApi: Boolean,
    val apiKey: String,
    val country: String? = null
)
