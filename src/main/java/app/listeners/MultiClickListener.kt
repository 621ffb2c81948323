/*
 * Serves as one click listener for several kinds of rows: the first constructor stores an adapter,
 * a position and a caller-chosen type, the second stores a position and a Bundle with type fixed
 * at 0.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.billing.BillingProduct
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinAdapter
import com.zalrotra.weatherinterface.purchases.ui.buttons.PremiumButtonsAdapter

// type 0 navigates with the bundle, 1 picks a widget skin, anything else picks a premium product.
class MultiClickListener : View.OnClickListener {

    private val type: Int
    private val position: Int
    private val data: Any?

    constructor(adapter: RecyclerView.Adapter<*>, position: Int, type: Int) {
        this.type = type
        // data holds either an adapter or a Bundle, and onClick casts it by type, so the type
        // passed in must match the adapter given here.
        this.data = adapter
        this.position = position
    }

    constructor(position: Int, data: Bundle?) {
        type = 0
        this.position = position
        this.data = data
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> Unit // SDK branch moved to MultiClickListenerSdkBranches.kt (sdkCase0).
            1 -> {
                val adapter = data as WidgetSkinAdapter
                adapter.itemClickListener.onItemClick(position)
            }
            else -> {
                val adapter = data as PremiumButtonsAdapter
                // products is indexed by the row position captured when the listener was made, not
                // by the row's position at click time.
                val product = adapter.products.get(position) as BillingProduct
                adapter.itemClickListener.onProductClick(product)
            }
        }
    }
}
