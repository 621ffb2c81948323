/*
 * Holds the initial setup screen's state as LiveData, which InitialSetupFragment fills from
 * preferences in onViewCreated and then updates from its views.
 */
package com.zalrotra.setup.initialsetup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InitialSetupViewModel @Inject constructor() : ViewModel() {
    /**
     * True when the app is not metric, as the fragment sets it.
     */
    val firstToggle = MutableLiveData<Boolean>()
    val secondToggle = MutableLiveData<Boolean>()
    val speedUnitKey = MutableLiveData<String>()
    val pressureUnitKey = MutableLiveData<String>()
    val forecastNotification = MutableLiveData<Boolean>()
    val weatherAlerts = MutableLiveData<Boolean>()
    val speedUnitText = MutableLiveData<String>()
    val pressureUnitText = MutableLiveData<String>()

}
