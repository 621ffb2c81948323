/*
 * Starts a purchase of the given product when its button is clicked.
 */
package app.listeners

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.zalrotra.billing.BillingProduct
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity

class PurchaseClickListener(
    private val activity: PremiumActivity,
    private val button: Button,
    private val product: BillingProduct
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // While product details are not loaded (null), a click shows a short error toast instead
        // of launching the billing flow; otherwise the product's id and type are passed to
        // launchPurchase.
        if (activity.viewModel.productDetails.value == null) {
            Toast.makeText(button.context, R.string.error, Toast.LENGTH_SHORT).show()
        } else {
            activity.viewModel.launchPurchase(activity, product.productId, product.productType)
        }
    }
}
