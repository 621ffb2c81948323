package com.zalrotra.indices.preferences

/** Stores the settings currently shown by [viewModel]. */
class IndicesPreferencesViewModelSaveClosure(
    private val viewModel: IndicesPreferencesViewModel
) : suspend () -> Unit {
    /**
     * Runs save in the caller's coroutine, so the caller waits until it returns.
     */
    override suspend fun invoke() {
        viewModel.save()
    }
}
