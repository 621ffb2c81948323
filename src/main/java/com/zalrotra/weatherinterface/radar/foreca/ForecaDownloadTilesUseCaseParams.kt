package com.zalrotra.weatherinterface.radar.foreca

/** Tile [x], [y] at [zoom] of radar product [layerId] for frame [time] (a UTC time string). */
class ForecaDownloadTilesUseCaseParams(
    val authToken: String,
    val layerId: Int,
    val time: String,
    val x: Int,
    val y: Int,
    val zoom: Int
)
