package com.zalrotra.config

/**
 * Remote config values by key. A key with no fetched value reads as its in-app default, and a key
 * with neither reads as false, 0 or "".
 */
interface RemoteConfigStorage {

    /**
     * Reads false when the key has neither a fetched value nor an in-app default.
     */
    fun getBooleanValue(key: String): Boolean

    fun getLongValue(key: String): Long

    /**
     * Blank rather than null when unset, so callers test the result with isBlank or isEmpty.
     */
    fun getStringValue(key: String): String

    /** Fetches the server's values and makes them active; failures keep the current values. */
    suspend fun sync()
}
