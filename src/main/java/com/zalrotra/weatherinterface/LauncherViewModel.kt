/*
 * Records the launch start time, creates the location singleton off the main thread and turns the
 * billing connection into a purchase result the launch screen can observe. One coroutine started
 * in init drives billing: it starts the service, asks for purchases, then collects the purchase
 * flow, running the trial-reset check before publishing each list as Success. The state flow moves
 * from Loading to Success or Error, and observers read it through LiveData. A thrown exception
 * becomes Error, and so does a 3-second timeout that ends before any list arrives. The premium
 * status is a separate value that is copied into its own shared flow whenever it is set.
 */
package com.zalrotra.weatherinterface

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalrotra.billing.BillingClientManager
import com.zalrotra.billing.UserPurchase
import com.zalrotra.common.location.Locations
import com.zalrotra.di.BillingModule
import com.zalrotra.domain.base.Result
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.trypremiumdialog.domain.CheckForResetTrialsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.elrilin.apputilities.AppPerfUtils
import timber.log.Timber

@HiltViewModel
class LauncherViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val billingClientManager: BillingClientManager,
    private val resetTrialsUseCase: CheckForResetTrialsUseCase,
    iabUtils: IABUtils,
    prefs: Prefs
) : ViewModel() {

    /**
     * Each assignment launches its own emit in the view model scope, so the value is stored in the
     * field at once but reaches the flow only after that coroutine runs.
     */
    var premiumStatus: PremiumStatus = PremiumStatus.Unknown
        set(value) {
            field = value
            viewModelScope.launch {
                premiumStatusFlow.emit(value)
            }
        }
    /**
     * With no replay, a collector that subscribes after an emit never sees that value, and emits
     * made while nothing is collecting are dropped; late readers should read premiumStatus
     * directly.
     */
    val premiumStatusFlow = MutableSharedFlow<PremiumStatus>()
    /**
     * Starts as Loading, and the timeout branch below depends on that: it reports an error only
     * while the value is still Loading.
     */
    private val _purchasesResult = MutableStateFlow<Result<List<UserPurchase>>>(Result.Loading)
    val purchasesResult: LiveData<Result<List<UserPurchase>>> = _purchasesResult.asLiveData()

    init {

        AppPerfUtils.startTime = System.nanoTime()
        // Setting lastTime equal to startTime makes the first measured interval count from this
        // moment.
        AppPerfUtils.lastTime = AppPerfUtils.startTime
        Timber.Forest.d("[launch] [vm] [iab] vm = $this")

        // The returned instance is discarded; the call only gets the creation done early and off
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            Locations.getInstance(context)
        }

        viewModelScope.launch {
            try {
                Timber.Forest.d("[launch] [vm] [iab] start billing service")
                // The single 3000 ms budget covers starting the service, the query and the whole
                // collection.
                val result = withTimeoutOrNull(3000L) {
                    billingClientManager.startService()
                    // The purchases flow stays empty until a query has published a list.
                    billingClientManager.queryPurchases(BillingModule.PUBLIC_API_KEY)
                    // With collectLatest, if a newer list arrives while the reset check is still
                    // running, that block is cancelled, so an older list is never published after
                    // a newer one.
                    billingClientManager.getPurchases().collectLatest { purchases ->
                        resetTrialsUseCase(Unit)
                        _purchasesResult.value = Result.Success(purchases)
                    }
                }
                // A null result means the billing setup did not finish in time
                // The collection never completes, so the timeout also ends it after a list has
                // arrived; only a launch still waiting for its first list reports the error.
                if (result == null && _purchasesResult.value == Result.Loading) {
                    Timber.Forest.d("[launch] [vm] [iab] billing timeout")
                    _purchasesResult.value = Result.Error(Exception("Billing timeout"))
                }
            } catch (e: Exception) {
                Timber.Forest.d("[launch] [vm] [iab] Error collecting user purchases, %s", e.message)
                // Any exception from the billing calls replaces the current value, even one that
                // was already Success.
                _purchasesResult.value = Result.Error(e)
            }
        }
    }
}
