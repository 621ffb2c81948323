/*
 * Stores a notification sound as a URI string. onSetInitialValue loads it, and save changes it
 * once the change listener agrees. The dialog fragment asks loadSounds for two parallel lists, so
 * a row index picks both a title and its URI. It preselects the stored URI and previews each
 * non-silent row tapped. On close it stops the preview and saves the last choice only for the
 * positive button.
 */
package com.zalrotra.widgets.ringtonepreference

import android.content.Context
import android.content.res.TypedArray
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import com.zalrotra.transparentclockweather.R

/**
 * Preference that picks a notification sound. The value is the sound's URI string; an empty
 * string means silent.
 */
class CustomRingtonePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DialogPreference(context, attrs) {

    /**
     * Empty until onSetInitialValue reads storage.
     */
    private var selectedUri: String = ""

    init {
        positiveButtonText = context.getString(R.string.r3g_ok)
        negativeButtonText = context.getString(R.string.r3g_cancel)
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        // A null default falls back to "", the silent entry.
        selectedUri = getPersistedString(defaultValue?.toString() ?: "")
    }

    /** Titles and URIs offered: silent, the default sound, then the system notification sounds. */
    private fun loadSounds(): Pair<List<String>, List<String>> {
        // Index 0 is always silent with "" as URI; every add below pushes to both lists so their
        // indices stay paired.
        val titles = arrayListOf(context.getString(R.string.r3g_sound_silent))
        val uris = arrayListOf("")
        // Added only when getDefaultUri returns a URI; otherwise the system sounds start at index
        // 1.
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)?.let {
            titles.add(context.getString(R.string.r3g_sound_default))
            uris.add(it.toString())
        }
        val manager = RingtoneManager(context)
        manager.setType(RingtoneManager.TYPE_NOTIFICATION)
        // Any exception while reading the cursor is dropped, keeping the entries gathered so far.
        runCatching {
            val cursor = manager.cursor
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX))
                // The cursor position indexes the manager's list, so the URI matches the title
                // just read.
                uris.add(manager.getRingtoneUri(cursor.position).toString())
            }
        }
        return titles to uris
    }

    private fun save(uri: String) {
        // A rejected value leaves the field and storage unchanged.
        if (callChangeListener(uri)) {
            selectedUri = uri
            persistString(uri)
            notifyChanged()
        }
    }

    /** Sound list dialog; needs the "key" argument and the preference fragment as target. */
    class DialogPreferenceCompatDialogFragment : PreferenceDialogFragmentCompat() {

        private var chosen: String? = null
        private var ringtone: Ringtone? = null

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)
            val pref = preference as? CustomRingtonePreference ?: return
            val (titles, uris) = pref.loadSounds()
            // Starts at the stored value, so OK without a tap saves it again.
            chosen = pref.selectedUri
            // A stored URI missing from the list gives -1, so no row is checked.
            builder.setSingleChoiceItems(titles.toTypedArray(), uris.indexOf(pref.selectedUri)) { _, which ->
                ringtone?.stop()
                // which indexes both lists, thanks to their paired order.
                val uri = uris[which]
                chosen = uri
                // The silent row plays nothing; the earlier preview has already been stopped.
                if (uri.isNotEmpty()) {
                    ringtone = RingtoneManager.getRingtone(requireContext(), Uri.parse(uri))
                    ringtone?.play()
                }
            }
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            // Stops the preview on every close, OK or not.
            ringtone?.stop()
            // Null only when the builder was not prepared for a CustomRingtonePreference.
            val uri = chosen ?: return
            // Cancel or dismissal drops the choice.
            if (positiveResult) (preference as? CustomRingtonePreference)?.save(uri)
        }
    }
}
