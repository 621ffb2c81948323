/*
 * ViewModel for one activity type's notification preferences screen, holding each editable setting
 * in its own MutableStateFlow for the screen to read and write. On creation it loads the stored
 * notifications, picks the one whose activityType matches, copies its fields into the flows and
 * then sets uiEvent. save() reads the flows back into one IndicesNotification and hands it to the
 * save use case. A save that runs before loading ends stores whatever the flows hold at that
 * moment, including the defaults.
 */
package com.zalrotra.indices.preferences

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.getOrNull
import com.zalrotra.domain.base.launchTask
import com.zalrotra.indices.domain.LoadIndicesNotificationDataUseCase
import com.zalrotra.indices.domain.SaveIndicesNotificationDataUseCase
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.indices.model.IndicesNotification
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class IndicesPreferencesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    loadUseCase: LoadIndicesNotificationDataUseCase,
    private val saveUseCase: SaveIndicesNotificationDataUseCase
) : ViewModel() {

    /**
     * Taken from saved state, with HIKING when the key is absent; valueOf throws
     * IllegalArgumentException for a string that names no ActivityType constant.
     */
    val activityType: ActivityType = ActivityType.valueOf(
        savedStateHandle.get<String>("weather_activity_type") ?: "HIKING",
    )

    /**
     * Every day flag and the enabled flag start false, so nothing reads as selected until a stored
     * notification loads.
     */
    val notificationEnabled = MutableStateFlow(false)
    val monday = MutableStateFlow(false)
    val tuesday = MutableStateFlow(false)
    val wednesday = MutableStateFlow(false)
    val thursday = MutableStateFlow(false)
    val friday = MutableStateFlow(false)
    val saturday = MutableStateFlow(false)
    val sunday = MutableStateFlow(false)
    /**
     * Stays null until a load succeeds; save() turns null into EXCELLENT.
     */
    val minAcceptableCondition = MutableStateFlow<ActivityCondition?>(null)
    /**
     * These defaults show until the stored notification loads in init, and stay if none loads.
     */
    val minimumHours = MutableStateFlow(2)
    /**
     * Held as plain strings and stored back unchanged; nothing here parses or checks the format.
     */
    val startTime = MutableStateFlow("06:00")
    val endTime = MutableStateFlow("18:00")

    /**
     * Set once loading ends: after every flow above holds the loaded values, or with the defaults
     * when nothing could be loaded.
     */
    val uiEvent = MutableStateFlow<Event<Unit>?>(null)

    init {
        viewModelScope.launchTask {
            // A null result is treated as an empty list, so no notification matches and the
            // defaults remain.
            val list = loadUseCase(Unit).getOrNull()
            // Matches on the enum's name string, and the first match wins if several share it.
            val notification = (list ?: emptyList()).firstOrNull { it.activityType == activityType.name }
            // With no stored match the event still fires, so the screen stops waiting and shows
            // the defaults.
            if (notification == null) {
                uiEvent.value = Event(Unit)
                return@launchTask
            }

            notificationEnabled.value = notification.isEnabled
            // days holds Calendar day constants, e.g. [2, 4] sets monday (Calendar.MONDAY = 2) and
            // wednesday (Calendar.WEDNESDAY = 4) and clears the rest.
            notification.days.apply {
                monday.value = this.contains(Calendar.MONDAY)
                tuesday.value = this.contains(Calendar.TUESDAY)
                wednesday.value = this.contains(Calendar.WEDNESDAY)
                thursday.value = this.contains(Calendar.THURSDAY)
                friday.value = this.contains(Calendar.FRIDAY)
                saturday.value = this.contains(Calendar.SATURDAY)
                sunday.value = this.contains(Calendar.SUNDAY)
            }
            minimumHours.value = notification.minimumHours
            startTime.value = notification.startTime
            endTime.value = notification.endTime
            // The condition is stored as an ordinal; only EXCELLENT's ordinal maps back to
            // EXCELLENT, and any other number becomes AVERAGE.
            minAcceptableCondition.value = if (notification.minAcceptableCondition ==
                ActivityCondition.EXCELLENT.ordinal) {
                ActivityCondition.EXCELLENT
            } else {
                ActivityCondition.AVERAGE
            }
            // Set after every field is copied, so observers of the event read fully loaded values.
            uiEvent.value = Event(Unit)
        }
    }

    fun save() {
        viewModelScope.launchTask {
            // Days go in Monday-to-Sunday order, e.g. sunday and monday checked give [2, 1].
            val days = mutableListOf<Int>()
            with (days) {
                if (monday.value) {
                    add(Calendar.MONDAY)
                }
                if (tuesday.value) {
                    add(Calendar.TUESDAY)
                }
                if (wednesday.value) {
                    add(Calendar.WEDNESDAY)
                }
                if (thursday.value) {
                    add(Calendar.THURSDAY)
                }
                if (friday.value) {
                    add(Calendar.FRIDAY)
                }
                if (saturday.value) {
                    add(Calendar.SATURDAY)
                }
                if (sunday.value) {
                    add(Calendar.SUNDAY)
                }
            }

            // The enabled flag is passed by position as the first constructor argument, and a null
            // condition is saved as EXCELLENT's ordinal.
            saveUseCase.execute(
                IndicesNotification(
                    notificationEnabled.value,
                    days = days,
                    minimumHours = minimumHours.value,
                    minAcceptableCondition = minAcceptableCondition.value?.ordinal
                            ?: ActivityCondition.EXCELLENT.ordinal,
                    startTime = startTime.value,
                    endTime = endTime.value,
                    activityType = activityType.name
                )
            )
        }
    }
}
