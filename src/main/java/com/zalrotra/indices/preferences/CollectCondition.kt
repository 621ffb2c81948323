/*
 * Collects viewModel.condition, cancelling the handler's unfinished work whenever a newer value
 * arrives.
 */
package com.zalrotra.indices.preferences

import kotlinx.coroutines.flow.collectLatest

suspend fun IndicesPreferencesActivity.collectCondition() {
    viewModel.condition.collectLatest(IndicesPreferencesActivityOnCreateClosure2x1(this))
}
