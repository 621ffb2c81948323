/*
 * Runs posted work for the live wallpaper engine, picked by mode. Mode 0 restarts the engine's
 * timers. Any other mode redraws the wallpaper: for the default or a themed background setting it
 * first rebuilds the engine's cached bitmap for the current weather condition. It then locks the
 * surface, draws the cached bitmap, dimmed at night, and posts the frame. The bitmap, color filter
 * and surface size live on the engine and are shared across runs.
 */
package app.listeners

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.SurfaceHolder
import com.zalrotra.AppConfig
import com.zalrotra.services.LiveWallpaperService
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherThemeUtilities

class WallpaperDrawRunnable(private val engine: LiveWallpaperService.LiveWallpaperEngine, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Timers are cancelled first so a second set never runs alongside the old one.
                engine.cancelTimers()
                engine.startTimers()
            }
            else -> {
                // A hidden wallpaper skips both the rebuild and the draw.
                if (!engine.visible) {
                    return
                }

                val service = engine.outer

                val currentBg = service.appSettings.wallpaperBackground
                try {
                    // rebuild the bitmap for the default or a themed background
                    if (currentBg == 0 || currentBg >= service.appConfig.firstThemeBackgroundIndex) {
                        val wfcBitmap: Bitmap
                        if (currentBg >= service.appConfig.firstThemeBackgroundIndex) {
                            val config: AppConfig = service.appConfig
                            val settings: AppSettings = service.appSettings
                            val prefs: Prefs = service.prefs
                            val packageName = WeatherThemeUtilities.currentTheme(service, config, settings, prefs).packageName

                            // render the drawable of the current theme
                            val drawable: Drawable? = WeatherImages.themeDrawable(service, packageName, engine.weatherCondition)
                            // The drawable is asserted non-null. A missing theme image throws here
                            // and is caught below, leaving the old bitmap in place.
                            wfcBitmap = GraphicsUtils.drawableToBitmap(drawable!!, engine.surfaceHeight)
                        } else {
                            // decode the bundled resource, subsampled to the surface height
                            val bg = WeatherImages.backgroundResource(engine.weatherCondition)
                            val res = service.resources
                            val size = engine.surfaceHeight
                            val options = BitmapFactory.Options()
                            // The first pass reads only the image bounds, so the sample size is
                            // computed without allocating pixels; the second pass decodes at that
                            // reduced size.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeResource(res, bg, options)
                            options.inSampleSize = GraphicsUtils.calculateInSampleSize(options, size, size)
                            options.inJustDecodeBounds = false
                            wfcBitmap = BitmapFactory.decodeResource(res, bg, options)
                        }

                        // Scaling to the surface size lets the bitmap be drawn at 0,0 with no
                        // further transform.
                        engine.wallpaperBitmap = GraphicsUtils.scaleBitmap(wfcBitmap, engine.surfaceWidth, engine.surfaceHeight)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val holder: SurfaceHolder = engine.getSurfaceHolder()
                var canvas: Canvas? = null

                try {
                    // lockCanvas can return null, for example when no surface is available. In
                    // that case nothing is drawn and nothing is unlocked.
                    canvas = holder.lockCanvas()
                    canvas?.let {
                        if (engine.wallpaperBitmap != null) {
                            // A null paint draws the bitmap unchanged by day.
                            var cf: Paint? = null
                            if (service.myLocation.isNight(0, service)) {
                                cf = Paint()
                                // The dim filter is created once and kept on the engine for later
                                // night draws.
                                if (engine.colorFilter == null) {
                                    engine.colorFilter = GraphicsUtils.dimColorFilter()
                                }
                                cf.colorFilter = engine.colorFilter
                            }

                            it.drawBitmap(engine.wallpaperBitmap!!, 0f, 0f, cf)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Unlocking in finally posts the frame even if drawing threw, so the surface
                    // is never left locked.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas)
                    }
                }
            }
        }
    }
}
