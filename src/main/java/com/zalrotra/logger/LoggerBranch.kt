package com.zalrotra.logger

/**
 * Reports a caught error through [LogHelper] together with [data], key/value pairs that describe
 * the state it happened in (such as the raw server response); they form the report's message as
 * "key=value" lines.
 */
class LoggerBranch(private val data: Map<String, String>) {

    fun log(e: Throwable) {
        // The map's order gives the line order. An empty map still logs, with an empty message.
        LogHelper.withMessage(data.entries.joinToString("\n") { "${it.key}=${it.value}" }).log(e)
    }
}
