/*
 * Fetches the news feed once per view model and exposes it as LiveData of a NewsFeed list. The
 * liveData block starts when the activity first observes it. It reads the language from prefs and
 * the article count, API host, key and enable flag from remote config. It then calls the use case
 * and emits a single list.
 */
package com.zalrotra.news.ui.feed

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.toData
import com.zalrotra.news.domain.GetNewsFeedUseCase
import com.zalrotra.news.domain.GetNewsFeedUseCaseParams
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class NewsFeedViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext context: Context,
    private val rcHelper: RcHelper,
    private val prefs: Prefs,
    private val getNewsFeedUseCase: GetNewsFeedUseCase,
): ViewModel() {

    private val locationIndex: Int? = savedStateHandle.get<Int>("location_index")

    @Suppress("UNCHECKED_CAST")
    val localNews = liveData {
        val language = WeatherUtilities.getWeatherLanguage(prefs)
        // The remote config value is read as a Long and narrowed to Int, with a null falling back
        // to 10 articles.
        val count = (rcHelper.remoteConfig.getLong("news_articles") ?: 10L).toInt()
        val apiHost = rcHelper.remoteConfig.getString("google_news_api_host")
        val apiKey = rcHelper.remoteConfig.getString("google_news_api_key")

        // The arguments are positional, so their order has to follow the parameter order of
        // GetNewsFeedUseCaseParams.
        val params = GetNewsFeedUseCaseParams(
            count,
            language,
            apiHost,
            rcHelper.isNewsApiEnabled(),
            apiKey
        )

        (getNewsFeedUseCase(params).toData() as List<NewsFeed>? ?: emptyList<NewsFeed>()).let { emit(it) }
    }
}
