/*
 * Shows a shared screenshot with a location label and a date-time stamp, then attaches click
 * listeners to the share and close buttons. onCreate reads the location name and image URI from
 * intent extras, sets the lazily built binding as the content view, and starts two coroutines on
 * the main dispatcher. One reads the time format and active time zone on the IO dispatcher and
 * writes the stamp. The other decodes the image on IO, places it in the content container, and
 * then swaps the progress bar for the content.
 */
package com.zalrotra.share

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.formatDate
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.utilities.AppSettings
import com.zalrotra.weather.databinding.ShareScreenshotTemplateBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class ShareImageActivity : Hilt_ShareImageActivity() {

    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var appSettings: AppSettings

    /**
     * Built on first access with no synchronization, so it must only be used from one thread.
     */
    val binding: ShareScreenshotTemplateBinding by lazy(
        LazyThreadSafetyMode.NONE,
        ShareImageActivitySpecialInlinedViewBindingClosure(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val locationName = intent.getStringExtra("arg_location_name")
        val imageUri = intent.getStringExtra("arg_image_uri")

        // Reading binding.root here triggers the lazy inflation, and the coroutines below write
        // into that same binding.
        setContentView(binding.root)

        lifecycleScope.launchCoroutine(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Both settings are read together on IO and destructured, which keeps those reads
                // off the main thread.
                val (timeFormat, timezoneId) = withContext(Dispatchers.IO) {
                    appSettings.timeFormat to appSettings.getActiveTimeZone()
                }

                binding.dateTime.text = buildString {
                    // A single Date feeds both the date and time parts, so they describe the same
                    // instant.
                    val timeStamp = Date()
                    append(formatDate(timeStamp, timezoneId))
                    append(" ")
                    // The time part uses timezoneId as well, so it agrees with the date part.
                    append(SimpleDateFormat(timeFormat).apply {
                        timeZone = TimeZone.getTimeZone(timezoneId)
                    }.format(timeStamp))
                }
            }
        }

        lifecycleScope.launchCoroutine(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                lifecycleScope.launchCoroutine {
                    binding.locationName.text = locationName
                    val bitmap = withContext(Dispatchers.IO) {
                        // The !! throws if the arg_image_uri extra is absent, and copy yields a
                        // mutable ARGB_8888 bitmap.
                        TakeScreenshotHelper.loadBitmap(this@ShareImageActivity, Uri.parse(imageUri!!))
                            .copy(Bitmap.Config.ARGB_8888, true)
                    }
                    val imageView = ImageView(this@ShareImageActivity).apply {
                        scaleType = ImageView.ScaleType.FIT_START
                        setImageBitmap(bitmap)
                        adjustViewBounds = true
                    }
                    // Clearing first means only one ImageView remains if this block runs more than
                    // once.
                    binding.content.removeAllViews()
                    binding.content.addView(imageView)
                    binding.progressBar.isVisible = false
                    binding.content.isVisible = true
                }
            }
        }

        binding.shareButton.setOnClickListener(
            ShareImageClickListener(this, 0)
        )
        binding.closeButton.setOnClickListener(
            ShareImageClickListener(this, 1)
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
