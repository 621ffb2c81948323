package com.zalrotra.domain.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] each time the fragment's view lifecycle reaches [minActiveState], cancelling it
 * when the view lifecycle drops below that state; everything ends when the view is destroyed.
 * Call from onViewCreated or later.
 */
fun Fragment.launchAndRepeatWithViewLifecycle(
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Read once and kept. Each recreated view has its own owner, and reading this property while
    // the fragment has no view throws.
    val owner = viewLifecycleOwner
    // Launched in the view's scope, not the fragment's, so the repeating loop ends when this view
    // is destroyed and a later view starts its own.
    return owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(minActiveState, block)
    }
}

/**
 * Runs [block] each time this owner (an activity, for example) reaches [minActiveState],
 * cancelling it when the owner drops below that state, until the owner is destroyed.
 */
fun LifecycleOwner.launchAndRepeatWithViewLifecycle(
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch {
    repeatOnLifecycle(minActiveState, block)
}
