/*
 * Collects viewModel.enabled, cancelling the handler's unfinished work whenever a newer value
 * arrives.
 */
package com.zalrotra.indices.preferences

import kotlinx.coroutines.flow.collectLatest

suspend fun IndicesPreferencesActivity.collectEnabled() {
    viewModel.enabled.collectLatest(IndicesPreferencesActivityOnCreateClosure3x1(this))
}
