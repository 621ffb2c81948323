package com.zalrotra.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.service.wallpaper.WallpaperService
import app.listeners.DispatchRunnable2
import app.listeners.WallpaperDrawRunnable
import com.zalrotra.AppConfig
import com.zalrotra.common.location.MyLocation
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Live wallpaper showing the weather background of the first location's current condition,
 * dimmed at night. While visible, the condition is read again every [REFRESH_INTERVAL_MS].
 */
@AndroidEntryPoint(WallpaperService::class)
class LiveWallpaperService : Hilt_LiveWallpaperService() {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var prefs: Prefs

    /** Day and night at the user's locations. */
    val myLocation = DayNight()

    /**
     * Each onCreateEngine call makes one engine and several can be alive at once, so this is a
     * count and not a flag.
     */
    private var engineCount = 0

    /** Whether a wallpaper engine is alive (created and not yet destroyed). */
    val isRunning: Boolean
        get() = engineCount > 0

    fun appSettings(): AppSettings = appSettings

    override fun onCreateEngine(): Engine = WeatherEngine()

    class DayNight {
        /** Whether it is night now at the location with [index]. */
        fun isNightAt(index: Int, context: Context): Boolean = MyLocation.isNightAt(index, context)

        /** Same as [isNightAt]. */
        fun isNight(index: Int, context: Context): Boolean = isNightAt(index, context)
    }

    /** The state of one wallpaper instance, as the refresh and draw tasks use it. */
    interface LiveWallpaperEngine {
        val outer: LiveWallpaperService
        val visible: Boolean
        val surfaceWidth: Int
        val surfaceHeight: Int

        /** Condition code the background is chosen for. */
        val weatherCondition: Int

        /** Latest current condition read, and whether it is night. */
        var conditionId: Int
        var isNight: Boolean
        var windSpeed: Int
        var windDirection: Int

        /** The background scaled to the surface, and the night dimming filter. */
        var wallpaperBitmap: Bitmap?
        var colorFilter: ColorFilter?

        fun getSurfaceHolder(): SurfaceHolder

        /** Takes the latest condition into the scene. */
        fun updateScene()

        /** Draws the wallpaper once. */
        fun drawFrame()

        fun startTimers()
        fun cancelTimers()

        companion object {
            /** Paint flags the wallpaper frame is drawn with. */
            const val DEFAULT_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
        }
    }

    /**
     * Inner, so each engine reaches the service's injected fields through [outer].
     */
    inner class WeatherEngine : Engine(), LiveWallpaperEngine {

        override val outer: LiveWallpaperService
            get() = this@LiveWallpaperService

        override var visible = false
            private set
        override var surfaceWidth = 0
            private set
        override var surfaceHeight = 0
            private set
        override var weatherCondition = 0
            private set

        override var conditionId = 0
        override var isNight = false
        override var windSpeed = 0
        override var windDirection = 0
        override var wallpaperBitmap: Bitmap? = null
        override var colorFilter: ColorFilter? = null

        /**
         * Every task posted here runs on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * A single instance lets [drawFrame] remove a pending draw before posting a new one.
         */
        private val drawTask = WallpaperDrawRunnable(this, 1)

        /** Reads the current condition (which redraws when it changed) and comes back later. */
        private val refreshTask = object : Runnable {
            override fun run() {
                // Runs to completion before the next read is posted. The loop ends only when
                // [cancelTimers] removes it.
                DispatchRunnable2(24, this@LiveWallpaperService, this@WeatherEngine).run()
                handler.postDelayed(this, REFRESH_INTERVAL_MS)
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engineCount++
        }

        override fun onDestroy() {
            // Pending refresh and draw tasks are removed before the bitmap is dropped, so none
            // runs for a destroyed engine.
            cancelTimers()
            handler.removeCallbacks(drawTask)
            engineCount--
            wallpaperBitmap = null
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            this.visible = visible
            if (visible) {
                // A one-off task with mode 0 goes first, then the usual frame draw.
                handler.post(WallpaperDrawRunnable(this, 0))
                drawFrame()
            } else {
                cancelTimers()
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            // Only a real size change drops the bitmap. A same-size call keeps it but still
            // redraws.
            if (width != surfaceWidth || height != surfaceHeight) {
                surfaceWidth = width
                surfaceHeight = height
                // rebuilt at the new size on the next frame
                wallpaperBitmap = null
            }
            drawFrame()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            // Marked not visible before the surface is released.
            visible = false
            cancelTimers()
            handler.removeCallbacks(drawTask)
            super.onSurfaceDestroyed(holder)
        }

        override fun updateScene() {
            // Zero or negative ids keep the previous condition, for example before the first read.
            if (conditionId > 0) weatherCondition = conditionId
        }

        override fun drawFrame() {
            // At most one draw is pending. Several requests before it runs give one draw.
            handler.removeCallbacks(drawTask)
            handler.post(drawTask)
        }

        override fun startTimers() {
            // The first read runs at once, then every interval. Each call starts its own chain,
            // and [cancelTimers] removes all of them.
            handler.post(refreshTask)
        }

        override fun cancelTimers() {
            handler.removeCallbacks(refreshTask)
        }
    }

    companion object {
        /**
         * 15 × 60 × 1000 = 900,000 ms.
         */
        const val REFRESH_INTERVAL_MS = 15 * 60 * 1000L
    }
}
