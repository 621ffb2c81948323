/*
 * Builds the list of saved settings names once, when the adapter is created, from the app's
 * external files folder. Each row is built in code as a name and a delete button. Both views carry
 * the settings name as their tag, and their click listeners read it from there. Deleting goes
 * through a confirmation dialog, which hands the name on to its OK listener. Restoring reads the
 * chosen file through the preferences import and refreshes the widgets only when that import
 * succeeds.
 */
package com.zalrotra.apputilities

import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.listeners.MultiActionClickListener
import app.listeners.MultiDialogClickListener
import com.zalrotra.common.Utilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.utilities.Prefs
import java.io.File

/**
 * Lists the settings saved as "<name>.set" in the app's external files folder. Tapping a name
 * restores those settings ([selectSetting]); the delete button asks first, then removes the file
 * and its row (see [MultiDialogClickListener]).
 */
class SettingsSelectionAdapter(
    val context: Context,
    private val prefs: Prefs
) : BaseAdapter() {

    /** One saved settings file, named without its ".set" extension. */
    class SettingsFile(val name: String)

    /**
     * Read only here, so a file saved later shows up only in a new adapter; a null external folder
     * gives an empty list. Names sort ignoring case, so "beta.set" comes before "Gamma.set", and
     * "Work.set" is listed as "Work".
     */
    val options: MutableList<SettingsFile> =
        context.getExternalFilesDir("")
            ?.listFiles { file -> file.isFile && file.name.endsWith(EXTENSION) }
            ?.sortedBy { it.name.lowercase() }
            ?.map { SettingsFile(it.name.removeSuffix(EXTENSION)) }
            ?.toMutableList()
            ?: mutableListOf()

    override fun getCount(): Int = options.size

    override fun getItem(position: Int): SettingsFile = options[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row keeps its listeners, so only the text and the tags are reset for the new
        // position; a stale tag would make a click act on another file.
        val row = convertView ?: createRow()
        val name = options[position].name
        // The click listeners read the settings name from the view tags.
        row.findViewById<TextView>(R.id.text).apply {
            text = name
            tag = name
        }
        row.findViewById<View>(R.id.button1).tag = name
        return row
    }

    private fun createRow(): View {
        // 12 dp in pixels; at a density of 2.0 that is 24 px.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                id = R.id.text
                textSize = 16f
                setPadding(padding, padding, padding, padding)
                setOnClickListener(MultiActionClickListener(this@SettingsSelectionAdapter, 3))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ImageButton(context).apply {
                id = R.id.button1
                setImageResource(android.R.drawable.ic_menu_delete)
                setBackgroundColor(0)
                contentDescription = context.getString(R.string.delete_saved_settings)
                // The tag is set in getView, so a button whose row was never bound has a null tag,
                // and confirmDelete then does nothing.
                setOnClickListener { confirmDelete(it.tag as String?) }
            })
        }
    }

    private fun confirmDelete(name: String?) {
        if (name == null) return
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.delete_saved_settings_message, name))
            .setPositiveButton(R.string.button_ok, MultiDialogClickListener(this, context, 1, name))
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    /** Puts the settings saved as "<name>.set" back over the current ones and redraws the widgets. */
    fun selectSetting(context: Context, name: String?) {
        if (name == null) return
        val file = File(context.getExternalFilesDir(""), name + EXTENSION)
        // For a missing file, or a path that is not a regular file, the import is never tried and
        // restored is false.
        val restored = file.isFile && prefs.importFromUri(Uri.fromFile(file))
        Utilities.showMessage(
            context,
            context.getString(if (restored) R.string.settings_restored else R.string.settings_restore_failed)
        )
        // A failed restore leaves the widgets as they were drawn.
        if (restored) {
            WidgetUtils.updateAllWidgets(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, "")
        }
    }

    private companion object {
        const val EXTENSION = ".set"
    }
}
