package listeners

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.news.ui.article.ActivityNewsArticle
import com.zalrotra.weather.forecast.current.BaseNewsFeedCardAdapter

/**
 * Click listener of a list row: [caseId] picks what the click does with the row's [holder] in
 * [adapter]. The position is read at click time, so a recycled or moved row opens the item it
 * currently shows; a row being removed (NO_POSITION) ignores the click.
 *
 * - 1: [adapter] is a BaseNewsFeedCardAdapter; opens the article screen for the row's story.
 */
class HolderClickListener(
    val caseId: Int,
    val adapter: RecyclerView.Adapter<*>,
    val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // bindingAdapterPosition is relative to the adapter that bound this holder, not to any
        // enclosing ConcatAdapter.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Other case ids do nothing.
        when (caseId) {
            1 -> {
                // The cast throws ClassCastException for any other adapter. getOrNull skips a
                // position the list no longer has.
                val feed = (adapter as BaseNewsFeedCardAdapter).currentList.getOrNull(position) ?: return
                val intent = Intent(v.context, ActivityNewsArticle::class.java)
                // The article screen reads the story from this key, as the news feed screen
                // passes it.
                intent.putExtra("EXTRA.new", feed)
                v.context.startActivity(intent)
            }
        }
    }
}
