package com.zalrotra.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.DataSaverClickListener
import app.listeners.SwitchClickListener
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

/**
 * Tells the user that Data Saver stops background updates. The dialog offers the Data Saver
 * settings, the app's background data exemption and a "don't show again" box, which is stored
 * under "not_show_again_data_saver_popup" as soon as it is ticked or cleared.
 */
fun showDataSaverAlertDialog(activity: Activity) {
    // A finishing activity's window may already be gone, and a dialog shown on it could fail to
    // attach.
    if (activity.isFinishing) return
    // 20 dp in pixels, for example 60 px at density 3.
    val padding = (20 * activity.resources.displayMetrics.density).toInt()
    val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(padding, padding / 2, padding, 0)
    }
    content.addView(TextView(activity).apply { setText(R.string.data_saver_dialog_message) })
    content.addView(Button(activity).apply {
        setText(R.string.data_saver_dialog_open_settings)
        // The shared listener is told which button it serves: 0 for the Data Saver settings, 1 for
        // the background data exemption.
        setOnClickListener(DataSaverClickListener(activity, 0))
    })
    content.addView(Button(activity).apply {
        setText(R.string.data_saver_dialog_allow_background)
        setOnClickListener(DataSaverClickListener(activity, 1))
    })
    val dontShowAgain = CheckBox(activity).apply { setText(R.string.data_saver_dialog_dont_show_again) }
    // The choice is stored on each click, not when OK is pressed. Dismissing the dialog any other
    // way still keeps it.
    dontShowAgain.setOnClickListener(SwitchClickListener(3, Prefs.getInstance(activity), dontShowAgain))
    content.addView(dontShowAgain)
    AlertDialog.Builder(activity)
        .setTitle(R.string.data_saver_dialog_title)
        .setView(content)
        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        .create()
        .show()
}
