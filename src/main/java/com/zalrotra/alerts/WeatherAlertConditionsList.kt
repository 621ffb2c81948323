package com.zalrotra.alerts

/** Weather conditions shown in the alert conditions dialog: names, ids, and checked states. */
class WeatherAlertConditionsList(val names: List<String>, private val ids: List<String>) {

    /** Checked state per entry; [selected] and [selections] are the same array. */
    val selectedStates: BooleanArray = BooleanArray(names.size)

    /**
     * selected, selections and selectedStates are one array, so a change made through any of them
     * shows in all three.
     */
    val selected: BooleanArray get() = selectedStates

    val selections: BooleanArray get() = selectedStates

    fun count(): Int = names.size

    /**
     * An index out of range gives null rather than throwing.
     */
    fun getConditionId(index: Int): String? = ids.getOrNull(index)
}
