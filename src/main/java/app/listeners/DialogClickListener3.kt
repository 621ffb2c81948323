/*
 * Saves the current settings as a named file in the shared Downloads folder when the dialog button
 * is clicked. onClick cleans the typed name and stores it on the fragment. It then has
 * SharedPreferencesUtils write a backup tagged with the app's version code, and copyToDownloads
 * copies that backup into Downloads. A success or failure message follows, and the dialog is
 * dismissed.
 */
package app.listeners

import android.content.ContentValues
import android.content.DialogInterface
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentActivity
import com.zalrotra.backup.SharedPreferencesUtils
import com.zalrotra.common.Utilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentAdvanced
import java.io.File

/**
 * Save button of the settings-backup dialog: writes the current settings to "<name>.set" in the
 * Downloads folder, the name taken from [input]. The file can be picked again by the restore
 * entry. [caseId] tells this dialog's button apart from the other backup dialogs (2: save).
 */
class DialogClickListener3(
    private val fragment: PreferencesFragmentAdvanced,
    private val input: EditText,
    private val caseId: Int,
    private val activity: FragmentActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Each of \ / : * ? " < > | becomes an underscore, so " my/set? " becomes "my_set_", and a
        // blank entry becomes "settings".
        val name = input.text.toString().trim().replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .ifEmpty { "settings" }
        fragment.fileName = "$name.set"
        val saved = try {
            // The copy runs only if the backup step returns true, and an exception from either
            // step counts as a failure.
            SharedPreferencesUtils.backupSettings(activity, fragment.prefs, appVersionCode()) &&
                copyToDownloads(File(SharedPreferencesUtils.getBackupFileName(activity)), fragment.fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        Utilities.showMessage(
            activity,
            activity.getString(if (saved) R.string.settings_backup_saved else R.string.settings_backup_failed)
        )
        dialog?.dismiss()
    }

    /**
     * The long version code is narrowed to Int, which keeps its low 32 bits.
     */
    private fun appVersionCode(): Int =
        PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0)
        ).toInt()

    private fun copyToDownloads(source: File, fileName: String): Boolean {
        // From Android 10 (Q) onward the file is written through MediaStore, and older versions
        // write straight into the public Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, "application/set")
            }
            val resolver = activity.contentResolver
            // The method returns false if the insert returns no URI or no output stream opens; use
            // closes both streams.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } }
                ?: return false
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            // An existing file with the same name is replaced.
            source.copyTo(File(dir, fileName), overwrite = true)
        }
        return true
    }
}
