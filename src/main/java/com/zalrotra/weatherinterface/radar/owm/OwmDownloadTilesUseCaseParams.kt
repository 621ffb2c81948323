package com.zalrotra.weatherinterface.radar.owm

/** Tile [x], [y] at [zoom] of radar product [layerId] for frame [time] (a UTC time string). */
class OwmDownloadTilesUseCaseParams(
    val time: String,
    val layerId: Int,
    val x: Int,
    val y: Int,
    val zoom: Int
)
