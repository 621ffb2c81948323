/*
 * Adapts place autocomplete predictions to a two-line system list row. The adapter's own
 * predictions list, not ArrayAdapter's storage, supplies the count, the items and the rows. The
 * filter is the only code that writes that list: publishResults replaces it and then notifies
 * observers. Until a list is published the count is zero, so the widget never asks for items or
 * rows.
 */
package com.zalrotra.weatherinterface

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

internal class LocationAutocompleteAdapter protected constructor(context: Context) :
    ArrayAdapter<Any?>(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1), Filterable {
    /**
     * Null until the first non-empty result is published, and getCount treats null as zero.
     */
    private var predictions: List<AutocompletePrediction>? = null

    override fun getCount(): Int {
        return predictions?.size ?: 0
    }

    override fun getFilter(): Filter {
        val adapter = this
        return object : Filter() {
            /**
             * When the user picks a suggestion, it becomes the prediction's full text with no
             * character style applied; any other value falls back to the superclass conversion.
             */
            override fun convertResultToString(resultValue: Any): CharSequence {
                return if (resultValue is AutocompletePrediction) resultValue.getFullText(null) else super.convertResultToString(
                    resultValue
                )
            }

            /**
             * Runs on the filter's worker thread and builds a query limited to cities from the
             * typed text.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filterResult = FilterResults()
                val predictions: MutableList<AutocompletePrediction> = ArrayList()
                val count = DEFAULT_COUNT
                val request: FindAutocompletePredictionsRequest =
                    FindAutocompletePredictionsRequest.builder()
                        .setQuery(charSequence.toString())
                        .setSessionToken(null)
                        .setTypeFilter(TypeFilter.CITIES)
                        .build()
                // The request is built but never sent; filtering always fails.
                throw NullPointerException()
            }

            /**
             * Runs on the UI thread. Only a non-empty result replaces the list; an empty or null
             * result invalidates the view but keeps the previous predictions.
             */
            override fun publishResults(sequence: CharSequence?, filterResults: FilterResults?) {
                try {
                    if (filterResults != null && filterResults.count > 0) {
                        adapter.predictions =
                            filterResults.values as List<AutocompletePrediction>
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyDataSetInvalidated()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The non-null assertion holds because the widget requests positions only below getCount,
     * which is zero while the list is null.
     */
    override fun getItem(position: Int): AutocompletePrediction {
        return predictions!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter's getView calls the overridden getItem and puts the item's string form into
        // text1, so the text set below overwrites it.
        val view = super.getView(position, convertView, parent)
        val item = predictions!![position]
        val textView1 = view.findViewById<TextView>(android.R.id.text1)
        val textView2 = view.findViewById<TextView>(android.R.id.text2)

        // Sets the primary and secondary text for a row.
        textView1.setText(item.getPrimaryText(null))
        // The secondary text, also unstyled, goes on the second line of the row.
        textView2.setText(item.getSecondaryText(null))
        return view
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }
}
