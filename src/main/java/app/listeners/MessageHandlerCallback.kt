/*
 * Handles a message for the application picker screen. In mode 0 it closes the loading dialog,
 * attaches the activity's adapter, click listener and a scroll listener to the application list,
 * and reports the message as handled. Other modes return false, so the Handler's own handleMessage
 * receives the message.
 */
package app.listeners

import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.widget.ListView
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.ApplicationSelectionActivity
import com.zalrotra.utilities.`ApplicationSelectionActivity$handler$1$2`

class MessageHandlerCallback(private val target: Any, private val mode: Int) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (mode) {
            0 -> {
                val activity = target as ApplicationSelectionActivity
                // Any failure, such as the list view being absent, is printed, and the message
                // still counts as handled.
                try {
                    // dismiss the dialog
                    val dialog: Dialog? = activity.loadingDialog
                    // Only a dialog that is present and showing is dismissed, so one never shown
                    // or already closed is left alone.
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }

                    // set the listview
                    val applicationList: ListView =
                        activity.findViewById(R.id.lstApplications) as ListView
                    applicationList.adapter = activity.listAdapter
                    applicationList.onItemClickListener = activity.itemClickListener
                    // A new scroll listener is built for each message and replaces any set before.
                    applicationList.setOnScrollListener(`ApplicationSelectionActivity$handler$1$2`(activity))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            else -> return false // SDK branch moved to MessageHandlerCallbackSdkBranches.kt (sdkCaseElse).
        }
    }
}
