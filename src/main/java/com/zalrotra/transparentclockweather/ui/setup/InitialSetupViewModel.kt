/*
 * Holds the initial setup choices as LiveData: notification and background toggles, permission and
 * location state, units, and time and date formats. Each setter writes through setValue, so it
 * must run on the main thread, and active observers are notified at once. Because the fields are
 * public MutableLiveData, observers can also write them directly.
 */
package com.zalrotra.transparentclockweather.ui.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class InitialSetupViewModel : ViewModel() {

    val notificationsEnabled = MutableLiveData<Boolean>()
    val backgroundEnabled = MutableLiveData<Boolean>()

    val permissionGranted = MutableLiveData<Boolean>()
    val locationEnabled = MutableLiveData<Boolean>()

    val tempUnitPref = MutableLiveData<String>()
    val windUnitPref = MutableLiveData<String>()

    val timeFormatPref = MutableLiveData<String>()
    val dateFormatPref = MutableLiveData<String>()

    fun setBackgroundEnabled(enabled: Boolean) {
        backgroundEnabled.value = enabled
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        notificationsEnabled.value = enabled
    }

    fun setWindUnitPref(pref: String) {
        windUnitPref.value = pref
    }

    /**
     * The date and time format setters accept null, unlike the unit setters.
     */
    fun setDateFormatPref(value: String?) {
        dateFormatPref.value = value
    }

    fun setPermissionGranted(granted: Boolean) {
        permissionGranted.value = granted
    }

    fun setLocationEnabled(enabled: Boolean) {
        locationEnabled.value = enabled
    }

    fun setTempUnitPref(pref: String) {
        tempUnitPref.value = pref
    }

    fun setTimeFormatPref(value: String?) {
        timeFormatPref.value = value
    }
}
