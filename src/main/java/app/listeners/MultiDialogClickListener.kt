/*
 * Handles dialog clicks for several screens, with caseId choosing the branch and the untyped
 * fields extra, owner and target cast to whatever that branch expects. The secondary constructor
 * fixes the location-picker wiring to caseId 3 with typed arguments. The other branches save a
 * flag and open a URI, delete a saved settings file, start a document picker to export settings,
 * or write alert-condition checkboxes to prefs. A wrong pairing of caseId and argument types fails
 * at the first cast.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.bykv.vk.openvk.preload.geckox.buffer.a.lUN.qZcjAckNECOy
import com.zalrotra.alerts.WeatherAlertConditionsList
import com.zalrotra.alerts.WeatherAlertUtilities
import com.zalrotra.apputilities.SettingsSelectionAdapter
import com.zalrotra.common.location.Locations
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentAdvanced
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.preferences.WeatherAlertConditionsSelectionFragment

import java.io.File

import kotlin.jvm.internal.Ref

class MultiDialogClickListener(
    val extra: Any,
    val owner: Any,
    val caseId: Int,
    val target: Any,
) : DialogInterface.OnClickListener {
    
    constructor(
        owner: AddLocationActivity, target: Locations,
        extra: Prefs,
    ) : this(
        extra = extra,
        owner = owner,
        caseId = 3,
        target = target
    )
    
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (caseId) {
            // Saves do_not_show_again before starting an activity with the target string parsed as
            // its data URI.
            0 -> {
                (extra as Prefs).let { prefs ->
                    prefs.setBoolean("do_not_show_again", true)
                    (owner as Activity).startActivity(
                        Intent(
                            qZcjAckNECOy.XeZXKYvBKAdSh,
                            Uri.parse(target as String?)
                        )
                    )
                }
            }
            
            1 -> {
                val adapter = extra as SettingsSelectionAdapter
                val context = owner as Context
                val item = target as String?
                val list = adapter.options
                // Only the positive button deletes. It removes the file named item plus .set from
                // the app's external files directory, drops the matching option and refreshes the
                // adapter; e.g. item "home" removes home.set.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        val demoFile = File(
                            context.getExternalFilesDir(""),
                            "$item.set"
                        )
                        demoFile.delete()
                        // Breaking right after removeAt stops the loop from reading shifted
                        // indices, so only the first option with that name is removed.
                        for (i in list.indices) {
                            if (list[i].name == item) {
                                list.removeAt(i)
                                break
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            
            2 -> {
                val prefsAdvanced = extra as PreferencesFragmentAdvanced
                val input = owner as android.widget.EditText
                val act = target as FragmentActivity
                // Any failure here, including a missing launcher or no app to handle the intent,
                // ends in the same short toast.
                try {
                    // The typed name is kept on the fragment and also becomes the suggested title
                    // with a .set suffix, e.g. "backup" becomes backup.set.
                    prefsAdvanced.settingsFileName = input.text.toString()
                    val mimeTypes = arrayOf("application/*")
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "application/set"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_TITLE, "${prefsAdvanced.settingsFileName}.set")
                    prefsAdvanced.createDocumentLauncher!!.launch(intent)
                } catch (e: Exception) {
                    Toast.makeText(
                        act, "No app found to handle this action", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            
            3 -> {
                val activity = owner as AddLocationActivity
                val dao = target as Locations
                val prefs = extra as Prefs
                // which is the tapped item's index into the locations. The select button is shown
                // and the keyboard hidden before onLocationSelected runs with the prefs.
                activity.selectedLocation = dao.get(which)
                val btnEnable = activity.findViewById<Button>(R.id.btnSelect)
                btnEnable?.visibility = View.VISIBLE
                val locationEditText = activity.findViewById<EditText>(R.id.query)
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(locationEditText.windowToken, 0)
                activity.onLocationSelected(prefs)
            }
            
            else -> {
                val list = extra as WeatherAlertConditionsList
                val conditionId = owner as Ref.IntRef
                val fragment = target as WeatherAlertConditionsSelectionFragment
                // For each condition, its id string is parsed to an Int, or 0 when it is null or
                // not a number, and kept in the shared IntRef. The checked state at the same index
                // is saved under that id's key, or false when selected is shorter than the list.
                for (i in 0 until list.count()) {
                    try {
                        conditionId.element = list.getConditionId(i)?.toInt() ?: 0
                    } catch (e: NumberFormatException) {
                        conditionId.element = 0
                        e.printStackTrace()
                    }
                    fragment.prefs.setBoolean(
                        WeatherAlertUtilities.getConditionKey(conditionId.element),
                        if (i < list.selected.size) list.selected[i] else false
                    )
                }
            }
        }
    }
}
