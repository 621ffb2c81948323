package com.zalrotra.news.domain

import android.content.Context
import android.util.Xml
import com.google.gson.Gson
import com.zalrotra.common.location.Locations
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.UseCase
import com.zalrotra.news.data.NewsPropsResource
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.StringReader
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser

/** What the news is searched for. */
private const val QUERY = "weather"

/** How long a downloaded feed is reused, in minutes. */
private const val CACHE_MINUTES = 30

/** Fields that hold the article list in a news API response, outermost first. */
private val ARTICLE_LISTS = listOf("items", "news", "articles", "results", "data")

/** Date formats of the news API's publication times. */
private val API_DATE_PATTERNS = listOf(
    "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ss",
    "EEE, dd MMM yyyy HH:mm:ss zzz"
)

/**
 * Weather news, newest first. When the news API is enabled and configured, its search (a RapidAPI
 * service: the host and key go in the request headers) is used; otherwise, or when it gives
 * nothing, the Google News RSS search for the language and country. No data (an error) when
 * neither can be read.
 */
class GetNewsFeedUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService,
    private val rcHelper: RcHelper,
    private val prefs: Prefs
) : UseCase<GetNewsFeedUseCaseParams, List<NewsFeed>>(Dispatchers.IO) {

    private val gson = Gson()

    override suspend fun execute(parameters: GetNewsFeedUseCaseParams): List<NewsFeed>? {
        // "en-US" and "pt_BR" become "en" and "pt"; a blank value becomes "en".
        val language = parameters.language.substringBefore('-').substringBefore('_')
            .lowercase(Locale.ROOT).ifBlank { "en" }
        // The location's country is used when given, otherwise the device's; if both are blank,
        // "US".
        val country = (parameters.country?.takeIf { it.isNotBlank() } ?: Locale.getDefault().country)
            .uppercase(Locale.ROOT).ifBlank { "US" }

        val fromApi = if (
            parameters.useApi && parameters.apiHost.isNotBlank() && parameters.apiKey.isNotBlank()
        ) {
            // Any exception in the API path, whether from the download or the parsing, turns into
            // null and falls back to RSS.
            runCatching { loadFromApi(parameters.apiHost, parameters.apiKey, language, country) }
                .getOrNull()
        } else {
            null
        }
        // An empty API result also falls back to RSS. Null is returned only when the RSS download
        // fails too.
        val articles = fromApi?.takeIf { it.isNotEmpty() } ?: loadFromRss(language, country)
            ?: return null
        return articles
            .sortedByDescending { it.second?.time ?: Long.MIN_VALUE }
            .take(parameters.count.coerceAtLeast(0))
            .map { it.first }
    }

    /**
     * The news of the saved location at [locationIndex]: in the app's weather language, for the
     * location's country, as many articles as the remote config sets.
     */
    suspend fun execute(locationIndex: Int): Result<List<NewsFeed>> {
        // An invalid index gives a null country, so the device's country is used.
        val location = Locations.getInstance(context).myManualLocations.getOrNull(locationIndex)
        val config = rcHelper.remoteConfig
        // The count comes from remote config; 10 is used when it is zero or negative.
        return invoke(
            GetNewsFeedUseCaseParams(
                count = config.getLong("news_articles").toInt().takeIf { it > 0 } ?: 10,
                language = WeatherUtilities.getWeatherLanguage(prefs),
                apiHost = config.getString("google_news_api_host"),
                useApi = rcHelper.isNewsApiEnabled(),
                apiKey = config.getString("google_news_api_key"),
                country = location?.countryCode
            )
        )
    }

    /** The body of [url]; null when the download fails. */
    private fun download(url: String, headers: Map<String, String> = emptyMap()): String? {
        val response = webService.getResponse(
            url, CACHE_MINUTES, "network_news", "news", false, headers
        )
        if (response == null || !response.isSuccessful) return null
        return response.body()?.use { it.string() }
    }

    /** Articles with their publication time (null when unknown); null when the download fails. */
    private fun loadFromApi(
        host: String,
        key: String,
        language: String,
        country: String
    ): List<Pair<NewsFeed, Date?>>? {
        // lr is "language-country", such as "en-US".
        val url = "https://$host/search?keyword=" + URLEncoder.encode(QUERY, "UTF-8") +
            "&lr=$language-$country"
        val body = download(url, mapOf("x-rapidapi-host" to host, "x-rapidapi-key" to key))
            ?: return null
        // The top level may be an object or an array. The search goes depth-first through the
        // ARTICLE_LISTS fields. If no list is found, the result is empty, which falls back to RSS.
        val list = findArticles(JSONTokener(body).nextValue()) ?: return emptyList()
        return (0 until list.length()).mapNotNull { i ->
            list.optJSONObject(i)?.let { parseApiArticle(it) }
        }
    }

    /** The first article array in [node]: the node itself, or one of its [ARTICLE_LISTS] fields. */
    private fun findArticles(node: Any?): JSONArray? = when (node) {
        is JSONArray -> node
        is JSONObject -> ARTICLE_LISTS.firstNotNullOfOrNull { key ->
            node.opt(key)?.let { findArticles(it) }
        }
        else -> null
    }

    /**
     * An article of the news API. Its page's Open Graph properties ("props"), when given, fill
     * what the article itself lacks.
     */
    private fun parseApiArticle(article: JSONObject): Pair<NewsFeed, Date?>? {
        val props = article.optJSONObject("props")?.let {
            gson.fromJson(it.toString(), NewsPropsResource::class.java)
        }
        // An article without a title or link is dropped.
        val title = article.text("title") ?: props?.title ?: return null
        val link = article.text("newsUrl", "link", "url") ?: props?.url ?: return null
        // The publisher may be an object with a name or a plain string.
        val source = when (val publisher = article.opt("publisher") ?: article.opt("source")) {
            is JSONObject -> publisher.text("name", "title")
            is String -> publisher.takeIf { it.isNotBlank() }
            else -> null
        } ?: props?.siteName.orEmpty()
        val image = article.optJSONObject("images")?.text("thumbnail", "original")
            ?: article.text("image", "imageUrl", "thumbnail")
            ?: props?.imageSecureUrl ?: props?.image
        // A timestamp is read as epoch milliseconds. text() also turns a numeric field into a
        // string, so numbers are accepted.
        val date = article.text("timestamp")?.toLongOrNull()?.let { Date(it) }
            ?: article.text("published", "publishedAt", "date", "pubDate")?.let { parseDate(it) }
        return article(title, link, source, image, date)
    }

    /** The first of the string fields [names] that is not blank. */
    private fun JSONObject.text(vararg names: String): String? = names.firstNotNullOfOrNull { name ->
        (opt(name) as? String)?.takeIf { it.isNotBlank() }
            ?: (opt(name) as? Number)?.toString()
    }

    // The patterns are tried in order and the first that parses wins. Locale.US lets English day
    // and month names parse on any device. A new SimpleDateFormat is made each time because
    // instances are not thread-safe.
    private fun parseDate(text: String): Date? = API_DATE_PATTERNS.firstNotNullOfOrNull { pattern ->
        runCatching { SimpleDateFormat(pattern, Locale.US).parse(text.trim()) }.getOrNull()
    }

    /** The Google News RSS search; null when the download fails. */
    private fun loadFromRss(language: String, country: String): List<Pair<NewsFeed, Date?>>? {
        val url = "https://news.google.com/rss/search?q=" + URLEncoder.encode(QUERY, "UTF-8") +
            "&hl=$language-$country&gl=$country&ceid=$country:$language"
        val body = download(url) ?: return null

        val parser = Xml.newPullParser()
        parser.setInput(StringReader(body))
        val articles = ArrayList<Pair<NewsFeed, Date?>>()
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Text and other events without a name are skipped.
            val name = parser.name ?: continue
            if (parser.eventType == XmlPullParser.START_TAG) {
                // A local copy lets the map be used as non-null in the branches below.
                val item = fields
                when {
                    // Tags outside an item, such as the channel's own title and link, are ignored
                    // while fields is null.
                    name == "item" -> fields = HashMap()
                    item == null -> Unit
                    // media:content, media:thumbnail and enclosure carry a picture as "url"
                    name.endsWith("content") || name.endsWith("thumbnail") || name == "enclosure" ->
                        parser.getAttributeValue(null, "url")?.let { item.putIfAbsent("image", it) }
                    name in setOf("title", "link", "pubDate", "source") ->
                        item[name] = parser.nextText().trim()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && name == "item") {
                fields?.let { item ->
                    val source = item["source"].orEmpty()
                    // titles end in " - publisher"
                    val title = item["title"].orEmpty().removeSuffix(" - $source")
                    val link = item["link"].orEmpty()
                    // Items without a title or link are left out.
                    if (title.isNotBlank() && link.isNotBlank()) {
                        articles.add(
                            article(title, link, source, item["image"], item["pubDate"]?.let { parseDate(it) })
                        )
                    }
                }
                // Reset so that tags after this item are not collected into it.
                fields = null
            }
        }
        return articles
    }

    private fun article(
        title: String,
        link: String,
        source: String,
        image: String?,
        date: Date?
    ): Pair<NewsFeed, Date?> = NewsFeed(
        title = title,
        link = link,
        source = source,
        imageUrl = image,
        dateSrt = date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }.orEmpty(),
        timeSrt = date?.let { android.text.format.DateFormat.getTimeFormat(context).format(it) }
            .orEmpty()
    ) to date
}
