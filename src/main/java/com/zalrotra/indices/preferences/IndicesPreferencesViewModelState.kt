package com.zalrotra.indices.preferences

import com.zalrotra.domain.base.Event
import com.zalrotra.indices.model.ActivityCondition
import kotlinx.coroutines.flow.MutableStateFlow

// The names the preferences screen binds, each one the view model's own state flow (so reads and
// writes through either name share the same state).

/** Whether notifications for this activity are on. */
val IndicesPreferencesViewModel.isEnabled: MutableStateFlow<Boolean> get() = notificationEnabled
/**
 * These three names are one flow: setting enabled also changes isEnabled and firstSwitchChecked.
 */
val IndicesPreferencesViewModel.enabled: MutableStateFlow<Boolean> get() = notificationEnabled
val IndicesPreferencesViewModel.firstSwitchChecked: MutableStateFlow<Boolean> get() = notificationEnabled

/** Day flags in java.util.Calendar order: day1 is Sunday, day7 Saturday (as the weekday labels). */
val IndicesPreferencesViewModel.day1Selected: MutableStateFlow<Boolean> get() = sunday
val IndicesPreferencesViewModel.day2Selected: MutableStateFlow<Boolean> get() = monday
val IndicesPreferencesViewModel.day3Selected: MutableStateFlow<Boolean> get() = tuesday
val IndicesPreferencesViewModel.day4Selected: MutableStateFlow<Boolean> get() = wednesday
val IndicesPreferencesViewModel.day5Selected: MutableStateFlow<Boolean> get() = thursday
val IndicesPreferencesViewModel.day6Selected: MutableStateFlow<Boolean> get() = friday
val IndicesPreferencesViewModel.day7Selected: MutableStateFlow<Boolean> get() = saturday

/** The day switches: the five working days are free, the weekend days premium. */
val IndicesPreferencesViewModel.option1Enabled: MutableStateFlow<Boolean> get() = monday
/**
 * Uses the same flow as option1Enabled, so both reflect Monday.
 */
val IndicesPreferencesViewModel.secondSwitchChecked: MutableStateFlow<Boolean> get() = monday
val IndicesPreferencesViewModel.option2Enabled: MutableStateFlow<Boolean> get() = tuesday
val IndicesPreferencesViewModel.option3Enabled: MutableStateFlow<Boolean> get() = wednesday
val IndicesPreferencesViewModel.option4Enabled: MutableStateFlow<Boolean> get() = thursday
val IndicesPreferencesViewModel.option5Enabled: MutableStateFlow<Boolean> get() = friday
/**
 * The premium pair runs Saturday then Sunday, unlike the day flags, where Sunday is day1.
 */
val IndicesPreferencesViewModel.premiumOption1Enabled: MutableStateFlow<Boolean> get() = saturday
val IndicesPreferencesViewModel.premiumOption2Enabled: MutableStateFlow<Boolean> get() = sunday

/** The lowest condition worth a notification. */
val IndicesPreferencesViewModel.condition: MutableStateFlow<ActivityCondition?> get() = minAcceptableCondition

/** Emits once the stored settings are loaded. */
val IndicesPreferencesViewModel.events: MutableStateFlow<Event<Unit>?> get() = uiEvent

/** The minimum number of good hours in a row. */
val IndicesPreferencesViewModel.count: MutableStateFlow<Int> get() = minimumHours
/**
 * count and sliderValue are one flow; a write through either name changes both.
 */
val IndicesPreferencesViewModel.sliderValue: MutableStateFlow<Int> get() = minimumHours

/** Start and end of the daily time window, "HH:mm". */
val IndicesPreferencesViewModel.firstIndexState: MutableStateFlow<String> get() = startTime
/**
 * The times are passed through as strings and are not checked against "HH:mm" here.
 */
val IndicesPreferencesViewModel.firstTime: MutableStateFlow<String> get() = startTime
val IndicesPreferencesViewModel.secondIndexState: MutableStateFlow<String> get() = endTime
val IndicesPreferencesViewModel.secondTime: MutableStateFlow<String> get() = endTime
