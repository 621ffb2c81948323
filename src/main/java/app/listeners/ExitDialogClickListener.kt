/*
 * Handles clicks on the exit dialog's buttons. caseId 0 sets a cancelled result and finishes every
 * activity in the task's affinity; any other caseId refreshes the native ad loader and just
 * dismisses the dialog.
 */
package app.listeners

import android.app.Activity
import android.util.SparseArray
import android.view.View

import androidx.core.app.ActivityCompat

import com.zalrotra.ads.AdAppExitDialog
import net.elrilin.ads.share.loadAds
import net.elrilin.ads.share.nativeAds

class ExitDialogClickListener(
    val dialog: AdAppExitDialog,
    val caseId: Int,
) : View.OnClickListener {
    
    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                dialog.requireActivity().setResult(Activity.RESULT_CANCELED)
                ActivityCompat.finishAffinity(dialog.requireActivity())
            }
            
            else -> {
                // Puts null under key -1 of the loader's ad array, then calls loadAds(1); this is
                // skipped when the dialog has no loader.
                dialog.nativeAdLoader?.let {
                    (it.nativeAds().value as SparseArray<Any?>).put(-1, null)
                    it.loadAds(1)
                }
                dialog.dismiss()
            }
        }
    }
}
