/*
 * Runs when the rating changes. It stores do_not_show_again in Prefs, then opens playStoreUrl or
 * sends feedback through AppUtils, and finally dismisses the dialog in the first slot of the
 * shared dialogs array.
 */
package app.listeners

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.RatingBar

import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.AppUtils
import com.zalrotra.utilities.Prefs

class RatingChangeListener(
    private val prefs: Prefs,
    private val ratingBar: RatingBar,
    private val activity: Activity,
    private val playStoreUrl: String?,
    private val rcHelper: RcHelper,
    private val myLocation: MyLocation,
    private val versionName: String,
    private val dialogs: Array<AlertDialog?>
) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        prefs.setBoolean("do_not_show_again", true)
        // This reads progress from the RatingBar passed to the constructor, not the rating
        // argument. Progress 4 or more opens the URL, so a bar at 3 goes to feedback instead.
        if (this.ratingBar.progress >= 4) {
            activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(playStoreUrl)))
        } else {
            AppUtils.sendFeedback(activity, rcHelper, myLocation.followMyLocation, versionName)
        }
        // If the first slot is null, nothing is dismissed.
        dialogs[0]?.dismiss()
    }
}
