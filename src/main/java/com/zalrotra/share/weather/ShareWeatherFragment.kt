package com.zalrotra.share.weather

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ShareWeatherClickListener
import app.listeners.SwitchClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.ShareWeatherCardBinding
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One page of the share screen: a card with the current conditions of the location and either the
 * next hours ("type" HOURLY) or the next days, over a weather picture the user may replace with a
 * gallery image or a camera photo. The page layout comes from the "layoutId" argument.
 */
@AndroidEntryPoint(Fragment::class)
class ShareWeatherFragment : Hilt_ShareWeatherFragment() {

    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var appSettings: AppSettings
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var gaHelper: GaHelper

    /** Shared by both pages; the location comes from the hosting activity's intent extras. */
    val viewModel: ShareWeatherViewModel by activityViewModels()

    lateinit var mainBinding: ShareWeatherCardBinding
    lateinit var layoutManager: RecyclerView.LayoutManager

    /** Set once the user picked a background, so later forecast updates keep it. */
    internal var customBackground: Bitmap? = null

    private var photoUri: Uri? = null

    /**
     * Launchers are registered as fields because registerForActivityResult must be called before
     * the fragment is created.
     */
    val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            ShareWeatherResultCallback(this, 0).onActivityResult(it)
        }

    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            ShareWeatherResultCallback(this, 1).onActivityResult(it)
        }

    val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            ShareWeatherResultCallback(this, 2).onActivityResult(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without the argument, the hourly layout is used.
        val layoutId = arguments?.getInt("layoutId", R.layout.share_weather_hourly)
            ?: R.layout.share_weather_hourly
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both page layouts must contain R.id.main with the card's views.
        mainBinding = ShareWeatherCardBinding.bind(view.findViewById(R.id.main))
        layoutManager = LinearLayoutManager(view.context)

        // Any other "type", including a missing one, gets the daily title.
        val hourly = arguments?.getString("type") == "HOURLY"
        mainBinding.tvListTitle.setText(
            if (hourly) R.string.share_weather_hourly_title else R.string.share_weather_daily_title
        )
        mainBinding.btnPicture.setOnClickListener(ShareWeatherClickListener(this, 0))
        mainBinding.btnCamera.setOnClickListener(ShareWeatherClickListener(this, 1))
        mainBinding.btnClose.setOnClickListener(ShareWeatherClickListener(this, 2))
        mainBinding.btnShare.setOnClickListener(SwitchClickListener(9, this, view))

        val metrics = resources.displayMetrics
        // The screen size is read once here and used to scale the weather background.
        val screenDimens = intArrayOf(metrics.widthPixels, metrics.heightPixels)
        val listFont = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
        val normalFont = Typeface.create("sans-serif-light", Typeface.NORMAL)

        // The view's lifecycle, so both collectors stop when the view is destroyed and never touch
        // a stale binding.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            ShareWeatherFragmentOnViewCreatedInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure2(
                this@ShareWeatherFragment, Lifecycle.State.STARTED, this@ShareWeatherFragment, listFont, view
            ).invoke()
        }
        owner.lifecycleScope.launch {
            ShareWeatherFragmentOnViewCreatedInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure3(
                this@ShareWeatherFragment, Lifecycle.State.STARTED, this@ShareWeatherFragment, view,
                screenDimens, normalFont
            ).invoke()
        }
    }

    /**
     * Starts the camera when the permission is granted, or asks for it; the photo goes to a file
     * of the app shared with the camera app through the FileProvider.
     */
    fun requestCameraPermission() {
        val context = requireContext()
        // Without the permission only the request is made. The photo is not started until this is
        // called again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // Always the same file, so a new photo overwrites the previous one.
        val file = File(context.filesDir, PHOTO_NAME)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        // Kept for [takePicture], which runs after the camera returns.
        photoUri = uri
        takePictureLauncher.launch(uri)
    }

    /** Uses the photo just taken as the card background. */
    fun takePicture() {
        // If no photo was started, there is nothing to load.
        val uri = photoUri ?: return
        lifecycleScope.launch { addBackgroundImage(uri) }
    }

    /** Decodes the image at [uri], scaled down to the screen size, and shows it behind the card. */
    suspend fun addBackgroundImage(uri: Uri) {
        // Detached from its host: nothing to load into.
        val context = context ?: return
        val metrics = context.resources.displayMetrics
        val bitmap = withContext(Dispatchers.IO) {
            // An unreadable or undecodable image gives null, and the current background stays.
            runCatching {
                decodeScaled(metrics.widthPixels, metrics.heightPixels) {
                    context.contentResolver.openInputStream(uri)
                }
            }.getOrNull()
        } ?: return
        withContext(Dispatchers.Main) {
            // Stored even without a view, so the next forecast render keeps the picked image.
            customBackground = bitmap
            if (view != null) mainBinding.ivBackground.setImageBitmap(bitmap)
        }
    }

    companion object {
        private const val PHOTO_NAME = "share_photo.jpg"

        /** The share button: captures the card and opens the share sheet ([view] is the page). */
        fun onViewClick(fragment: ShareWeatherFragment, view: View) {
            // viewLifecycleOwner throws when there is no view. This is reached from the page's
            // button, while the view exists.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                ShareWeatherFragmentOnViewCreatedClosure3x1(view, fragment).invoke()
            }
        }

        /**
         * Decodes the image [open] yields, subsampled by a power of two so that it is not much
         * larger than [width] x [height]. Blocking: call off the main thread.
         */
        internal fun decodeScaled(width: Int, height: Int, open: () -> InputStream?): Bitmap? {
            // [width] and [height] must be above zero. At zero, the loop below never stops on its
            // own.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Reads only the header: no bitmap is made, but outWidth and outHeight are filled in.
            open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // The sample doubles only while both sides stay at or above the target. For a
            // 4000×3000 image and a 1080×720 target it stops at 2, decoding 2000×1500.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            // A second stream is opened because the first was used up by the bounds pass.
            return open()?.use { BitmapFactory.decodeStream(it, null, options) }
        }

        /** Opens the bundled drawable [resId] as a stream (for [decodeScaled]). */
        internal fun openResource(context: Context, resId: Int): InputStream =
            context.resources.openRawResource(resId)
    }
}
