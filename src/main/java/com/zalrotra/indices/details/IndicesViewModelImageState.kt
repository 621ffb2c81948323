package com.zalrotra.indices.details

import com.zalrotra.indices.model.ActivityItem

/**
 * What the details page shows. [indicesData] is null while the first load is still running.
 */
data class IndicesViewModelImageState(val indicesData: IndicesData? = null)

/** The hourly items of one activity at one location. */
data class IndicesData(val activitiesForecast: List<ActivityItem>)
