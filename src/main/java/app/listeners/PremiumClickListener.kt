/*
 * Closes the premium screen with RESULT_OK and hands back the activity's own intent, whichever
 * button this listener is attached to.
 */
package app.listeners

import android.app.Activity
import android.view.View
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.purchases.ui.SubscriptionUiState

class PremiumClickListener(
    val activity: PremiumActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
            1 -> {
                // For kind 1 and any other kind, the view model state must be
                // SubscriptionUiState.SHOW. Any other state makes the cast throw before the result
                // is set.
                val uiState =
                    activity
                        .viewModel()
                        .uiState.value as SubscriptionUiState.SHOW
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
            else -> {
                val uiState =
                    activity
                        .viewModel()
                        .uiState.value as SubscriptionUiState.SHOW
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
        }
    }
}
