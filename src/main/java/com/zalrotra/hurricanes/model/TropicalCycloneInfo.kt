package com.zalrotra.hurricanes.model

/**
 * An active tropical cyclone.
 *
 * @property name the storm's name without its type, for example "Ian"
 * @property maxStormCat the strongest category reached, as a code such as "TS" or "H3"
 * @property current the latest observed position
 * @property track observed positions, oldest first; the last is the current one
 * @property forecast forecast positions, earliest first
 */
data class TropicalCycloneInfo(
    val name: String,
    val maxStormCat: String,
    val current: TropicalCyclone,
    val track: List<TropicalCyclone>,
    val forecast: List<TropicalCyclone>
)
