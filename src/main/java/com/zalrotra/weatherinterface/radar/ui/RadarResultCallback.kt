/*
 * Reloads the radar data when a launched activity returns RESULT_OK. Any other result code is
 * ignored.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.zalrotra.domain.base.launchInScope
import kotlinx.coroutines.Dispatchers

class RadarResultCallback(private val activity: AnimatedRadarActivity): ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The reload runs on the IO dispatcher within the activity's lifecycle scope, so it is
            // cancelled if that scope ends.
            launchInScope(activity.lifecycleScope, Dispatchers.IO) {
                activity.reloadRadarData()
            }
        }
    }
}
