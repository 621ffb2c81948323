package com.zalrotra.indices.notifications

import android.os.Bundle
import android.view.View
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrotra.base.BaseActivity
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.indices.domain.LoadIndicesNotificationDataUseCase
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.IndicesNotificationsActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Lists the activities of the weather indices with their notification settings; each row leads to
 * the settings of that activity. The list is reloaded whenever the screen comes back.
 */
@AndroidEntryPoint(BaseActivity::class)
class IndicesNotificationsActivity : Hilt_IndicesNotificationsActivity() {

    @Inject lateinit var loadIndicesNotificationDataUseCase: LoadIndicesNotificationDataUseCase

    private lateinit var binding: IndicesNotificationsActivityBinding
    private lateinit var adapter: IndicesNotificationsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IndicesNotificationsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar stands in only where the theme gives no action bar.
        if (supportActionBar == null) setSupportActionBar(binding.toolbar) else binding.toolbar.visibility = View.GONE
        enableHomeAsUp(true)
        setToolbarTitle(getString(R.string.pref_activities_notifications))

        // The activity is the adapter's context, so opening a row's settings needs no new-task
        // flag.
        adapter = IndicesNotificationsAdapter(this)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than onCreate shows changes made on the settings screen when
        // the user comes back. A failed load keeps the list already shown.
        lifecycleScope.launch {
            loadIndicesNotificationDataUseCase(Unit).dataOrNull()?.let { adapter.submitList(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes this screen rather than navigating to a declared parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
