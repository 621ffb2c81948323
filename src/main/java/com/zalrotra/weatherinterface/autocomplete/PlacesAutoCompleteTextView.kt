/*
 * Search queries pass through the overridden performFiltering, which keeps a single pending
 * Runnable on the view's handler so that only the last keystroke of a burst starts a search. When
 * that Runnable fires, the base class runs PlacesAdapter's Filter. Its performFiltering calls the
 * blocking GooglePlacesClientManager.findPlaces on the filter's worker thread, and publishResults
 * stores the list in places on the UI thread. The adapter reads places for its count, items and
 * rows, so places is the state the filter and the adapter share. The places manager is fetched
 * from the Hilt singleton component through PlacesClientEntryPoint when the view is built.
 */
package com.zalrotra.weatherinterface.autocomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.listeners.ItemClickListener
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import timber.log.Timber

/**
 * Location search field: once typing pauses for [requestDelay] ms (and at least the threshold's
 * number of characters is typed), it searches places and lists them as suggestions.
 */
class PlacesAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PlacesClientEntryPoint {
        fun placesClientManager(): GooglePlacesClientManager
    }

    /** Milliseconds typing must pause before a search starts. */
    var requestDelay: Long = 300L

    /** Suggestions of the last search. */
    var places: List<PlaceResult> = emptyList()
        /**
         * Only the filter's publishResults replaces this list.
         */
        private set

    /** The field's text when a suggestion was picked. */
    var selectedText: String? = null

    /** The picked suggestion. */
    var selectedPlace: PlaceResult? = null

    /** The picked suggestion while the text is still the picked one; null after an edit. */
    val selectedItemData: PlaceResult?
        get() = selectedPlace?.takeIf { text?.trim()?.toString() == selectedText }

    /**
     * This is null in the layout editor preview, and every query then ends with no suggestions.
     */
    private val placesClientManager: GooglePlacesClientManager? =
        if (isInEditMode) null
        else EntryPointAccessors.fromApplication(
            context.applicationContext, PlacesClientEntryPoint::class.java
        ).placesClientManager()

    /**
     * Holds the search posted last, so that a newer keystroke or detaching from the window can
     * cancel it before it runs.
     */
    private var pendingSearch: Runnable? = null

    init {
        // AutoCompleteTextView takes the Filter of a Filterable adapter in setAdapter, so the
        // Filter built here serves every later search.
        setAdapter(PlacesAdapter())
        onItemClickListener = ItemClickListener(this, 2)
    }

    /**
     * Example: typing "par" quickly posts three searches, and each one cancels the one before.
     * Only the search for "par" runs, 300 ms after the last key.
     */
    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        // Only the last keystroke of a burst starts a search.
        pendingSearch?.let { removeCallbacks(it) }
        val search = Runnable { super.performFiltering(text, keyCode) }
        pendingSearch = search
        postDelayed(search, requestDelay)
    }

    /**
     * Stops a pending search from running after the view has left its window.
     */
    override fun onDetachedFromWindow() {
        pendingSearch?.let { removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    private inner class PlacesAdapter : BaseAdapter(), Filterable {

        /**
         * Count and rows read places directly, so they change only when publishResults swaps the
         * list and notifies the adapter.
         */
        override fun getCount(): Int = places.size

        override fun getItem(position: Int): PlaceResult = places[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused when one is given; the two-line platform row puts the
            // primary text over the secondary text.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
            val place = places[position]
            view.findViewById<TextView>(android.R.id.text1).text = place.primaryText
            view.findViewById<TextView>(android.R.id.text2).text = place.secondaryText
            return view
        }

        /**
         * Each call builds a new Filter; the text view keeps the one it took in setAdapter.
         */
        override fun getFilter(): Filter = object : Filter() {

            // Runs on the filter's worker thread.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // An empty or whitespace-only query skips the service, and the results stay empty.
                val query = constraint?.toString()?.trim().orEmpty()
                val manager = placesClientManager
                if (query.isNotEmpty() && manager != null) {
                    // Any exception from the blocking search is logged and becomes an empty list,
                    // so the dropdown shows no suggestions.
                    val found = try {
                        manager.findPlaces(query)
                    } catch (e: Exception) {
                        Timber.w(e, "[places] search failed for %s", query)
                        emptyList()
                    }
                    results.values = found
                    results.count = found.size
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                places = (results?.values as? List<PlaceResult>).orEmpty()
                if (places.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
            }

            // A picked PlaceResult puts its fullText in the field; any other value uses the
            // Filter's default conversion.
            override fun convertResultToString(resultValue: Any?): CharSequence =
                (resultValue as? PlaceResult)?.fullText ?: super.convertResultToString(resultValue)
        }
    }
}
