package com.zalrotra.domain.base

/**
 * Outcome of a use case or of any other load: [Success] with its data, [Loading] while the work
 * is still running, or [Error] with the exception that ended it.
 */
sealed class Result<out T> {

    /**
     * T may itself be nullable. UseCase never builds a Success around null, but other code can.
     */
    data class Success<out T>(val data: T) : Result<T>() {
        /** Same object as [data]. */
        val value: T
            get() = data
    }

    /**
     * Holds Exception rather than Throwable, so unwrap rethrows the original exception unchanged.
     */
    data class Error(val exception: Exception) : Result<Nothing>()

    /**
     * A single object, so every Loading is equal to every other and repeated emissions of it
     * compare as unchanged.
     */
    data object Loading : Result<Nothing>()
}

/**
 * The data of a [Result.Success], or null for [Result.Loading] and [Result.Error].
 */
fun <T> Result<T>.dataOrNull(): T? = (this as? Result.Success<T>)?.data

/** Plain-call form of [Result.dataOrNull]. */
@JvmName("dataOrNullOf")
fun <T> dataOrNull(result: Result<T>): T? = result.dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
val <T> Result<T>.data: T?
    get() = dataOrNull()

/**
 * The data of a [Result.Success]. An [Result.Error] rethrows its exception, and
 * [Result.Loading] throws IllegalStateException, since there is no value yet.
 */
fun <T> Result<T>.unwrap(): T = when (this) {
    is Result.Success -> data
    is Result.Error -> throw exception
    // Callers that may still see Loading should use dataOrNull, which returns null instead of
    // throwing.
    Result.Loading -> throw IllegalStateException("Result is still loading")
}

/** The data of a [Result.Success], or null; unlike [Result.unwrap] it never throws. */
@JvmName("unwrapOrNull")
fun <T> unwrap(result: Result<T>): T? = result.dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.getOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.getDataOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.resultValue(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> resultData(result: Result<T>): T? = result.dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.toData(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.unwrapResult(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.resultOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.successOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.getValueOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null otherwise. */
fun <T> Result<T>.valueOrNull(): T? = dataOrNull()

/** The data of a [Result.Success], or null when the result is not a success. */
fun <T> Result<T>.success(): T? = dataOrNull()
