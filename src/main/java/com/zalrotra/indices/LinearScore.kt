package com.zalrotra.indices

/**
 * A score that falls linearly from [maxScore] at [best] to 0 at [worst], and stays within that
 * range beyond them; [best] may lie above or below [worst]. For example (25, 20, 40, 100) gives
 * 75. Equal [best] and [worst] give [maxScore] for that value and 0 for any other.
 */
fun linearScore(value: Int, best: Int, worst: Int, maxScore: Int): Int {
    if (best == worst) return if (value == best) maxScore else 0
    val fraction = (value - worst).toDouble() / (best - worst)
    return Math.round(fraction.coerceIn(0.0, 1.0) * maxScore).toInt()
}
