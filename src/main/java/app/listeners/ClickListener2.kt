/*
 * Routes a view click to one of two actions chosen by the mode fixed at construction: showing
 * BaseCardWeatherAlert's alert dialog, or starting ActivityNewsArticle with the adapter item of
 * the clicked row. Owner and argument are cast unchecked on every click, so a pair that does not
 * match the mode throws a ClassCastException.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.news.ui.article.ActivityNewsArticle
import com.zalrotra.weather.forecast.current.BaseCardWeatherAlert
import com.zalrotra.weather.forecast.current.BaseNewsFeedCardAdapter

/**
 * mode 0 expects a BaseCardWeatherAlert owner and a List argument. Any other mode expects a
 * BaseNewsFeedCardAdapter owner and an ItemViewHolder argument, and opens the row's story.
 */
class ClickListener2(val mode: Int, val owner: Any, val argument: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val alert = owner as BaseCardWeatherAlert

                BaseCardWeatherAlert.showAlertDialog(
                    alert,
                    view.context,
                    argument as List<AlertData>
                )
            }
            else -> {
                val rvAdapter = owner as BaseNewsFeedCardAdapter
                val holderTyped = argument as BaseNewsFeedCardAdapter.AdapterViewHolder.ItemViewHolder
                val intent = Intent(view.context, ActivityNewsArticle::class.java)
                // absoluteAdapterPosition is read when the click happens, so the extra holds the
                // item at the holder's current row, not the one it was first bound with.
                intent.putExtra("EXTRA.new", rvAdapter.getItem(holderTyped.absoluteAdapterPosition))
                view.context.startActivity(intent)
            }
        }
    }
}
