/*
 * Shows a list of news articles, opens a tapped one in the article screen and loads a banner ad.
 * onCreate inflates the binding, sets up the toolbar, connects the adapter to the view model's
 * localNews LiveData, then builds the ad options. The injected helpers are used only after
 * super.onCreate returns.
 */
package com.zalrotra.news.ui.feed

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.news.ui.article.ActivityNewsArticle
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.NewsFeedActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(AppCompatActivity::class)
class ActivityNewsFeed : Hilt_ActivityNewsFeed() {

    @Inject
    lateinit var adHelper: AdHelper
    @Inject
    lateinit var gaHelper: GaHelper

    /**
     * viewModels() returns the same instance across configuration changes, so the single fetch in
     * localNews is not repeated on rotation.
     */
    private val viewModel: NewsFeedViewModel by viewModels()
    private lateinit var binding: NewsFeedActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewsFeedActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.title_all_news)

        // The toolbar's up arrow follows the same path as the system back button.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Runs on each tap with the tapped NewsFeed. The item goes into the Intent under
        // "EXTRA.new", so NewsFeed must be storable as an extra, and the article screen must read
        // the same key.
        val adapter = NewsFeedAdapter { feed ->
            val i = Intent(this, ActivityNewsArticle::class.java)
            i.putExtra("EXTRA.new", feed)
            startActivity(i)
            gaHelper.sendEvent("news", "action", "Read article")
        }

        binding.feedRecyclerView.adapter = adapter
        // With the activity as owner, lists arrive only while it is started, and observation stops
        // on destroy.
        viewModel.localNews.observe(this) { articles ->
            adapter.submitList(articles)
        }

        val builder = AdOptions.Builder(this)
        // The options hold the activity only through a weak reference.
        builder.activityRef = WeakReference(this)
        builder.rootViewId = R.id.adViewContainer
        builder.contentListId = "BANNER_GENERAL"
        // The banner is placed in the adViewContainer view and uses the "BANNER_GENERAL" content
        // list.
        adHelper.loadBanner(AdOptions(builder), null)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
