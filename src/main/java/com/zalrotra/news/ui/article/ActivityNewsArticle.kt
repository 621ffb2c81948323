/*
 * Reads the story from the intent, fills the views and wires the button, all in onCreate. The
 * button calls openLink, which prefers the in-app web view and falls back to a browser intent. An
 * analytics event is logged only when an activity has actually been started.
 */
package com.zalrotra.news.ui.article

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.zalrotra.ads.WebViewActivity
import com.zalrotra.analytics.GaHelper
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.NewsArticleActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

/**
 * Shows one news story passed under "EXTRA.new" (a [NewsFeed]): its picture, title, source and
 * date. The button opens the full article in the in-app web view, or in a browser when that
 * screen is not available. Without a story the screen closes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ActivityNewsArticle : Hilt_ActivityNewsArticle() {

    @Inject
    lateinit var gaHelper: GaHelper

    /**
     * Assigned only after the story has been read, so it is never initialized when the screen
     * closes for lack of a story.
     */
    private lateinit var binding: NewsArticleActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before any layout is inflated, so a missing or wrongly typed extra closes the
        // screen without building views.
        val article = readArticle()
        if (article == null) {
            finish()
            return
        }
        binding = NewsArticleActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = article.source
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.articleTitle.text = article.title
        binding.articleSource.text = article.source
        // Empty parts are dropped before joining, so a date with no time shows the date alone with
        // no trailing space, and with neither the text is empty.
        binding.articleDate.text = listOf(article.dateSrt, article.timeSrt)
            .filter { it.isNotEmpty() }.joinToString(" ")
        // The picture is hidden when the address is null or empty; when loading fails, Glide shows
        // the error drawable instead.
        binding.articleImage.isVisible = !article.imageUrl.isNullOrEmpty()
        if (!article.imageUrl.isNullOrEmpty()) {
            Glide.with(binding.articleImage)
                .load(article.imageUrl)
                .error(R.drawable.emoji_sad)
                .into(binding.articleImage)
        }
        binding.btnReadFullArticle.setOnClickListener { openLink(article) }
    }

    @Suppress("DEPRECATION")
    private fun readArticle(): NewsFeed? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed overload; older versions cast with as?, so an extra
            // of another type gives null rather than an exception.
            intent.getSerializableExtra(EXTRA_NEW, NewsFeed::class.java)
        } else {
            intent.getSerializableExtra(EXTRA_NEW) as? NewsFeed
        }

    private fun openLink(article: NewsFeed) {
        val webView = Intent(this, WebViewActivity::class.java)
            .putExtra("url", article.link)
            .putExtra("title", article.title)
        // Uses the in-app screen when the package manager resolves it; otherwise opens the link
        // with ACTION_VIEW.
        val intent = if (webView.resolveActivity(packageManager) != null) {
            webView
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(article.link))
        }
        try {
            startActivity(intent)
            // Reached only when startActivity did not throw, so failed openings are not counted.
            gaHelper.logEvent("news", "action", "Read full article")
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "[news] no app can open ${article.link}")
        }
    }

    private companion object {
        const val EXTRA_NEW = "EXTRA.new"
    }
}
