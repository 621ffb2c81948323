package com.zalrotra.domain.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch as launchCoroutineIn

/**
 * Starts [block] in this scope, with [context] added to the scope's context.
 */
fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
): Job = launchCoroutineIn(context) { block() }

/** Plain-call form of [CoroutineScope.launchCoroutine]. */
@JvmName("launchCoroutineIn")
fun launchCoroutine(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
): Job = scope.launchCoroutine(context, block)

/**
 * Starts [block] in this scope on [dispatcher]; the scope's own dispatcher is kept when none is
 * given.
 */
fun CoroutineScope.launchInScope(
    dispatcher: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
): Job = launchCoroutineIn(dispatcher) { block() }

/** Plain-call form of [CoroutineScope.launchInScope]. */
@JvmName("launchInScopeOf")
fun launchInScope(
    scope: CoroutineScope,
    dispatcher: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
): Job = scope.launchInScope(dispatcher, block)

/** Starts [block] in this scope with [context] added to the scope's context. */
fun CoroutineScope.launchWith(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
): Job = launchCoroutineIn(context) { block() }

/** Starts [block] in this scope on [context]; the scope's own dispatcher by default. */
fun CoroutineScope.launchOn(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCoroutineIn(context, block = block)

/** Starts [block] in this scope. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job =
    launchCoroutineIn(block = block)

/** Plain-call form of [CoroutineScope.launchTask]. */
@JvmName("launchTaskIn")
fun launchTask(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchTask(block)

/** Starts [block] in this scope with [context] added to the scope's context. */
fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCoroutineIn(context, block = block)

/** Starts [block] in the background, on Dispatchers.IO unless another [context] is given. */
fun CoroutineScope.bg(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCoroutineIn(context, block = block)

/**
 * Starts the timer loop [block] in [scope] on [dispatcher]; the returned job is what
 * [cancelTimerJob] stops.
 */
fun launchTimerJob(
    scope: CoroutineScope,
    dispatcher: CoroutineContext,
    block: suspend () -> Unit
): Job = scope.launchCoroutineIn(dispatcher) { block() }

/**
 * Starts [block] in this scope and logs any exception it throws instead of letting it reach the
 * scope, so one failure neither crashes the app nor cancels the scope. Cancellation still
 * propagates.
 */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job =
    launchCatching(EmptyCoroutineContext, block)

/**
 * Like [launchSafely], on [dispatcher] when one is given.
 */
fun CoroutineScope.safeLaunch(
    dispatcher: CoroutineContext? = null,
    function: suspend CoroutineScope.() -> Unit
): Job = launchCatching(dispatcher ?: EmptyCoroutineContext, function)

/** Plain-call form of [CoroutineScope.safeLaunch]. */
@JvmName("safeLaunchIn")
fun safeLaunch(
    scope: CoroutineScope,
    dispatcher: CoroutineContext?,
    action: suspend CoroutineScope.() -> Unit
): Job = scope.safeLaunch(dispatcher, action)

/** Same as [launchSafely]: failures of [block] are logged, not thrown. */
fun CoroutineScope.launchSafe(block: suspend CoroutineScope.() -> Unit): Job =
    launchCatching(EmptyCoroutineContext, block)

/**
 * Shared by launchSafely, safeLaunch and launchSafe, so all three catch and log the same way.
 */
private fun CoroutineScope.launchCatching(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCoroutineIn(context) {
    try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the job or its scope still ends the block. Catching it here
        // would turn cancellation into a logged error and let the coroutine finish as if nothing
        // happened.
        throw e
    } catch (e: Exception) {
        // Only Exception is caught. An Error such as OutOfMemoryError still reaches the scope and
        // its exception handler. Logged failures leave the returned Job completed normally, so
        // callers cannot tell them apart from success.
        Timber.e(e)
    }
}

/** Cancels [job] if there is one; a finished job is left as it is. */
fun cancelJob(job: Job?) {
    // Cancelling a completed or already cancelled job has no effect, so repeated calls are
    // harmless.
    job?.cancel()
}

/** Cancels the timer [job] started by [launchTimerJob], if there is one. */
fun cancelTimerJob(job: Job?) {
    // Same behaviour as cancelJob. A null job, meaning no timer was started, is ignored.
    job?.cancel()
}

/** Cancels this job when it exists and is still active. */
fun Job?.cancelIfActive() {
    // A null job or one that is no longer active is left as it is.
    if (this?.isActive == true) {
        cancel()
    }
}
