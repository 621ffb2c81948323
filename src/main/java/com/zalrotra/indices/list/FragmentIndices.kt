package com.zalrotra.indices.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.indices.IndicesUtils
import com.zalrotra.indices.details.IndicesDetailsActivity
import com.zalrotra.indices.domain.GetCurrentActivityConditionsUseCase
import com.zalrotra.indices.model.ActivityItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The indices list page: one row per activity with its score for the current hour of the
 * location; a tap opens that activity's hourly details.
 */
@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentIndices : Hilt_FragmentIndices() {
    @Inject
    lateinit var getCurrentActivityConditionsUseCase: GetCurrentActivityConditionsUseCase

    private val adapter = IndicesListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        layoutManager = LinearLayoutManager(inflater.context)
        adapter = this@FragmentIndices.adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.items = getCurrentActivityConditionsUseCase(locationIndex).dataOrNull().orEmpty()
        }
    }

    private fun openDetails(item: ActivityItem) {
        val intent = Intent(requireContext(), IndicesDetailsActivity::class.java)
        intent.putExtra("weather_activity_type", item.activityType.name)
        intent.putExtra("location_index", locationIndex)
        startActivity(intent)
    }

    private inner class IndicesListAdapter : RecyclerView.Adapter<IndicesListAdapter.Holder>() {
        var items: List<ActivityItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val density = parent.resources.displayMetrics.density
            val text = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val pad = (16 * density).toInt()
                setPadding(pad, pad, pad, pad)
                textSize = 16f
            }
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val name = IndicesUtils.getIndexValue(item.activityType)
                ?.let { holder.text.context.getString(it) } ?: item.activityType.name
            val condition = item.forecast.condition.name.lowercase().replace('_', ' ')
                .replaceFirstChar { it.uppercase() }
            holder.text.text = "$name: $condition (${item.forecast.score})"
            holder.text.setOnClickListener { openDetails(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
