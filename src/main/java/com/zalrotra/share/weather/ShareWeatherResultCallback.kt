/*
 * Handles an activity result for ShareWeatherFragment, with index choosing how the untyped result
 * is read. The result is a picked image Uri for index 0, a Boolean success for index 1 and a
 * Boolean camera-permission grant otherwise. Work on the fragment is started in its
 * lifecycleScope, which ties it to the fragment's lifecycle.
 */
package com.zalrotra.share.weather

import android.net.Uri

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import com.zalrotra.domain.base.bg
import com.zalrotra.weather.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.Dispatchers

import app.listeners.DialogClickHandler
import app.listeners.DialogClickListener5

class ShareWeatherResultCallback(
    private val fragment: ShareWeatherFragment,
    private val index: Int
) : ActivityResultCallback<Any?> {

    /**
     * index must match the kind of launcher this callback was registered with. Each branch casts
     * result to a fixed type, and a mismatch throws ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (index) {
            0 -> {
                val  oneOffImage = result as Uri?
                if (oneOffImage != null) {
                    fragment.lifecycleScope.bg {
                        fragment.addBackgroundImage(oneOffImage)
                    }
                }
            }

            1 -> {
                val success = result as Boolean
                if (success) {
                    fragment.lifecycleScope.bg(
                        Dispatchers.Main
                    ) {
                        // Only a true result leads to takePicture, which is started on the main
                        // dispatcher.
                        fragment.takePicture()
                    }
                }
            }

            else -> {
                if (result as Boolean) {
                    // PERMISSION GRANTED
                    fragment.lifecycleScope.bg(Dispatchers.Main) {
                        fragment.requestCameraPermission()
                    }
                } else {
                    // After a denial, a false rationale check typically means the system will not
                    // show the prompt again, so the dialog offers a way to settings. When a
                    // rationale may still be shown, no dialog appears.
                    if (!fragment.shouldShowRequestPermissionRationale(
                            android.Manifest.permission.CAMERA
                        )
                    ) {
                        MaterialAlertDialogBuilder(fragment.requireContext())
                            .setTitle(fragment.resources.getString(R.string.dlg_camera_permission_title))
                            .setMessage(fragment.resources.getString(R.string.dlg_camera_permission_body))
                            .setNegativeButton(
                                fragment.resources.getString(R.string.later),
                                DialogClickHandler(3)
                            )
                            .setPositiveButton(
                                fragment.resources.getString(R.string.action_settings),
                                DialogClickListener5(fragment, 0)
                            )
                            .show()
                    }
                }
            }
        }
    }
}
