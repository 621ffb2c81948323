package net.elrilin.apputilities

import timber.log.Timber

/**
 * Startup timing log: each [log] line carries the time since [startTime] and since the previous
 * line. Times are System.nanoTime() values; the launcher sets both fields when it starts.
 */
object AppPerfUtils {

    /**
     * Volatile so values set on another thread are seen here; log itself is synchronized, so
     * reading and updating lastTime never interleave.
     */
    @Volatile
    var startTime: Long = 0L

    @Volatile
    var lastTime: Long = 0L

    @Synchronized
    fun log(message: String) {
        val now = System.nanoTime()
        if (startTime == 0L) {
            // Not started yet: this line becomes the reference point.
            startTime = now
            lastTime = now
        }
        // Integer division truncates: 1,999,999 ns shows as 1 ms.
        val sinceStart = (now - startTime) / 1_000_000
        val sinceLast = (now - lastTime) / 1_000_000
        lastTime = now
        Timber.d("[perf] %d ms (+%d ms) %s", sinceStart, sinceLast, message)
    }
}
