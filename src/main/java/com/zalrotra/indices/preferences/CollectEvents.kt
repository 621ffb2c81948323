/*
 * Passes each non-null event, with activityName, to a handler; a newer event cancels the handler's
 * unfinished run.
 */
package com.zalrotra.indices.preferences

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun IndicesPreferencesActivity.collectEvents(activityName: String) {
    viewModel.events.filterNotNull().collectLatest(IndicesPreferencesActivityOnCreateClosure1x1(this, activityName))
}
