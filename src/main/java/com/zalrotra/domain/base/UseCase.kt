package com.zalrotra.domain.base

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Base of the domain use cases. Subclasses put their work in [execute] (or in [run]); callers
 * invoke the use case, which runs that work on [dispatcher] and wraps the outcome in a [Result].
 */
abstract class UseCase<in P, out R>(private val dispatcher: CoroutineDispatcher) {

    /**
     * Runs [execute] on the dispatcher. A value becomes [Result.Success]; an exception, or a null
     * value (no data), becomes [Result.Error]. Cancellation is not caught.
     */
    suspend operator fun invoke(parameters: P): Result<R> {
        return try {
            // Only execute moves to the dispatcher. The null check, the wrapping and the logging
            // run in the caller's context.
            val data = withContext(dispatcher) { execute(parameters) }
            if (data != null) {
                Result.Success(data)
            } else {
                // A null from execute is turned into an Error here, so a Success built by this
                // method never holds null.
                Result.Error(NoSuchElementException("${javaClass.simpleName} returned no data"))
            }
        } catch (e: CancellationException) {
            // Rethrown so cancelling the caller cancels the use case instead of surfacing as a
            // Result.Error.
            throw e
        } catch (e: Exception) {
            Timber.d(e)
            Result.Error(e)
        }
    }

    /**
     * The work itself, run in the caller's context and without error wrapping when called
     * directly. Returns null when there is no data. By default it delegates to [run].
     */
    open suspend fun execute(parameters: P): R? = run(parameters)

    /**
     * Alternative place for the work, for use cases that keep their own private helpers named
     * execute; one of [execute] and [run] must be overridden.
     */
    protected open suspend fun run(params: P): R? =
        throw UnsupportedOperationException("${javaClass.simpleName} overrides neither execute nor run")
}
