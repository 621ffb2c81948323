/*
 * Builds the advanced settings page by binding listeners to the language, logging, notification
 * bar, cache, backup, restore, consent and log-sending entries, and routing each key to its action
 * in onPreferenceChange or onPreferenceClick. Below Android 10, backup and restore first check for
 * storage permission; without it they set pendingBackup or pendingRestore, launch the permission
 * request and stop. With permission they show a name dialog or open the document picker. The
 * result launchers are registered while the fragment is being created, and the create-document
 * launcher exports through exportSettings. The companion's sendLogEmail e-mails the rotated log
 * and the saved locations file to the support address.
 */
package com.zalrotra.transparentclockweather.preferences

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import com.bykv.vk.openvk.preload.a.c.br.yLwq
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.backup.SharedPreferencesUtils
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.network.clearDirectory
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.utilities.ApplicationSelectionActivity
import com.zalrotra.utilities.PermissionUtils
import com.google.android.material.appbar.YeLh.yHHickieCJnHz
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.DialogClickHandler
import app.listeners.DialogClickListener3
import app.listeners.PreferencesResultCallback
import net.elrilin.consent.ConsentUserManager
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentAdvanced :
    Hilt_PreferencesFragmentAdvanced(),
    OnPreferenceClickListener,
    OnPreferenceChangeListener {

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var myLocationsXml: MyManualLocationsXml

    @Inject
    lateinit var gaHelper: GaHelper

    /**
     * Set when showBackupDialog had to request storage permission instead of showing its dialog.
     */
    var pendingBackup = false
    /**
     * Set when openRestoreDocument had to request storage permission instead of opening the
     * picker.
     */
    var pendingRestore = false
    /**
     * Kept so onPause can dismiss the dialog; reset to null there once it has been dismissed.
     */
    var backupDialog: AlertDialog? = null
    var fileName = ""

    /** Name typed for a settings export to a document the user creates, without ".set". */
    var settingsFileName = ""

    /** Writes the current settings into the document the user created (see MultiDialogClickListener). */
    var createDocumentLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            // A cancelled picker, or one that returns no URI, writes nothing and shows no message.
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                exportSettings(uri)
            }
        }

    /**
     * First writes a backup file through backupSettings, then copies that file's bytes into the
     * chosen document; the copy is skipped when backupSettings returns false. A null output stream
     * makes the chain null, which == true turns into false. Any exception also counts as failure,
     * and the user sees either the saved or the failed message.
     */
    private fun exportSettings(uri: Uri) {
        // Returns silently when the fragment is no longer attached.
        val activity = activity ?: return
        val saved = try {
            // The long version code is narrowed to Int for backupSettings.
            val versionCode = PackageInfoCompat.getLongVersionCode(
                activity.packageManager.getPackageInfo(activity.packageName, 0)
            ).toInt()
            SharedPreferencesUtils.backupSettings(activity, prefs, versionCode) &&
                activity.contentResolver.openOutputStream(uri)?.use { out ->
                    File(SharedPreferencesUtils.getBackupFileName(activity)).inputStream().use { it.copyTo(out) }
                    true
                } == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        Utilities.showMessage(
            activity, getString(if (saved) R.string.settings_export_saved else R.string.settings_backup_failed)
        )
    }

    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    var restoreLauncher: ActivityResultLauncher<Intent>? = null

    private val permissionCallback =
        PreferencesResultCallback(
            this,
            0
        )

    private val settingsCallback =
        PreferencesResultCallback(
            this,
            1
        )

    private val restoreCallback =
        PreferencesResultCallback(
            this,
            2
        )

    /**
     * Without permission below API 29 it only requests it and returns. Otherwise, if no widget is
     * selected, it takes the last entry of getAllWidgets, or -1 when there are none, and fills
     * that widget's defaults before showing the name dialog. For example, a list with ids 5 then 9
     * gives widgetId 9.
     */
    fun showBackupDialog() {
        val activity = activity
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!PermissionUtils.hasStoragePermission(activity)) {
                    pendingBackup = true
                    permissionLauncher!!.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                    return
                }
            }
            // A widgetId of zero or less means no widget is selected yet.
            if (widgetId <= 0) {
                val allWidgetIds = WidgetUtils.getAllWidgets(
                    activity
                )
                try {
                    widgetId =
                        if (allWidgetIds.size > 0) allWidgetIds[allWidgetIds.size - 1].widgetId else -1
                } catch (e: Exception) {
                    e.printStackTrace()
                    widgetId = -1
                }
            }
            if (widgetId > 0) {
                WidgetPrefsUtilities.setDefaultsForWidget(
                    prefs(),
                    widgetId,
                    0
                )
            }
            // No dialog is shown for a finishing activity.
            if (!activity.isFinishing) {
                backupDialog = AlertDialog.Builder(
                    activity
                ).create()
                backupDialog!!.setTitle(
                    resources.getString(
                        R.string.save_backup_title
                    )
                )
                backupDialog!!.setMessage(
                    resources.getString(
                        R.string.save_backup_message
                    )
                )
                val input = EditText(activity)
                backupDialog!!.setView(input)
                // Prefills the name field with the settings menu title.
                input.setText(
                    R.string.activity_main_settings_menu
                )
                backupDialog!!.setButton(
                    AlertDialog.BUTTON_POSITIVE, resources.getString(
                        R.string.save_button
                    ),
                    DialogClickListener3(
                        this,
                        input,
                        2,
                        activity
                    )
                )
                backupDialog!!.setButton(
                    AlertDialog.BUTTON_NEGATIVE, resources.getString(
                        R.string.cancel
                    ),
                    DialogClickHandler(
                        4
                    )
                )
                backupDialog!!.show()
            }
        }
    }

    fun openRestoreDocument() {
        val activity = activity
        if (activity != null) {
            if (!activity.isFinishing) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (!PermissionUtils.hasStoragePermission(activity)) {
                        pendingRestore = true
                        permissionLauncher!!.launch(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        )
                        return
                    }
                }
                val mimeTypes =
                    arrayOf("application/*")
                val intent =
                    Intent("android.intent.action.OPEN_DOCUMENT")
                intent.addCategory("android.intent.category.OPENABLE")
                intent.type = "application/set"
                intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
                intent.addFlags(1)
                restoreLauncher!!.launch(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_advanced)

        // The Activity Result API requires launchers to be registered before the fragment is
        // started, so they are created here and not when clicked.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), permissionCallback::onActivityResult)
        restoreLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), settingsCallback::onActivityResult)
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), restoreCallback::onActivityResult)

        setPageTitle(resources.getString(R.string.activity_main_settings_sub_advanced))
        setPageIcon(R.drawable.ic_preferences_advanced)

        val weatherLanguage =
            findPreference<ListPreference>("weatherLanguage")
        weatherLanguage?.onPreferenceChangeListener = this
        val logActivity =
            findPreference<CheckBoxPreference>("logActivity")
        logActivity?.onPreferenceChangeListener = this
        logActivity?.onPreferenceClickListener = this
        val displayNotificationBar =
            findPreference<CheckBoxPreference>("display_notification_bar")
        displayNotificationBar?.onPreferenceChangeListener = this
        val advancedSettings =
            findPreference<PreferenceScreen>("advancedSettings")
        val sendLog =
            findPreference<Preference>("sendLog")
        if (sendLog != null) {
            // The entry is removed when logging is off. This runs only on create, so toggling
            // logActivity does not add or remove the entry until the page is built again.
            if (!Utilities.logEnabled) {
                advancedSettings?.removePreference(sendLog)
            } else {
                sendLog.onPreferenceClickListener = this
            }
        }
        val clearWeatherCache =
            findPreference<Preference>("clearCache")
        clearWeatherCache?.onPreferenceClickListener = this
        val backupSettings =
            findPreference<Preference>("backupSettings")
        backupSettings?.onPreferenceClickListener = this
        val restoreSettings =
            findPreference<Preference>("restoreSettings")
        restoreSettings?.onPreferenceClickListener = this
        val consentPref = findPreference<Preference?>("update_consent")
        val activity = activity
        if (consentPref != null && activity != null) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(
                activity
            )

            // IABTCF_gdprApplies is the IAB TCF key in the default shared preferences. The consent
            // entry stays only when it reads 1; a missing key reads as 0 and removes it.
            if (sharedPref.getInt("IABTCF_gdprApplies", 0) == 1) {
                consentPref.onPreferenceClickListener = this
            } else {
                advancedSettings?.removePreference(consentPref)
            }
        }
    }

    override fun onPause() {
        // The dialog is dismissed and forgotten on pause, so the user has to start the backup
        // again after returning.
        if (backupDialog != null) {
            if (backupDialog!!.isShowing) {
                backupDialog!!.dismiss()
                backupDialog = null
            }
        }
        super.onPause()
    }

    /**
     * Returning true lets the framework store the new value. Unknown keys, or a detached fragment,
     * return false and the change is rejected.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val activity = activity
        if (activity != null) {
            when (preference.key) {
                "weatherLanguage" -> {
                    // Any exception, including a failed cast of newValue, is swallowed and the
                    // change is still accepted. Setting the application locales can make AppCompat
                    // recreate activities to apply the language.
                    try {
                        if (!activity.isFinishing) {
                            prefs().putString("weatherLanguage", newValue as String)
                            val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(newValue)
                            AppCompatDelegate.setApplicationLocales(appLocale)
                        }
                    } catch (_: Exception) {
                    }
                    return true
                }

                "logActivity" -> {
                    // Updates the in-memory flag at once, so logging starts or stops without a
                    // restart.
                    Utilities.logEnabled = newValue as Boolean
                    return true
                }

                "display_notification_bar" -> {
                    // Restarts the activity with its own intent so the new instance's onCreate
                    // applies or clears full screen for the new value.
                    if (!activity.isFinishing) {
                        activity.finish()
                        startActivity(activity.intent)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Dispatches by key and returns false for every key, leaving any further click handling to the
     * framework.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = activity
        if (activity != null) {
            if (preference.key == "update_consent") {
                // adHelper.consentOptions must be set by now, or the !! throws.
                ConsentUserManager(requireActivity(), adHelper.consentOptions!!, null).showConsentForm()
            } else if (preference.key == "backupSettings") {
                showBackupDialog()
            } else if (preference.key == "restoreSettings") {
                openRestoreDocument()
            } else if (preference.key == "sendLog") {
                val loggingEnabled = Utilities.logEnabled
                val file = File(Utilities.getLogPath(activity), "log.ldx")
                val backupFile = File(Utilities.getLogPath(activity), "logb.ldx")
                // Rotates the log: log.ldx is renamed to logb.ldx, replacing the older copy. If
                // the older copy cannot be deleted, the rename is skipped and the stale logb.ldx
                // is what gets sent.
                try {
                    if (backupFile.exists()) {
                        if (backupFile.delete()) {
                            file.renameTo(backupFile)
                        }
                    } else {
                        file.renameTo(backupFile)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!activity.isFinishing) {
                    try {
                        if (this.activity != null) {
                            // Saves the locations to XML first, so the attached file matches the
                            // current list.
                            myLocationsXml.saveLocations(
                                Locations.getInstance(this.activity), true
                            )
                            sendLogEmail(
                                this.activity,
                                File(Utilities.getLogPath(this.activity), "logb.ldx"),
                                myLocationsXml.getXmlFile(true)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (preference.key == "clearCache") {
                // clear the weather cache
                val prefs = prefs()
                val context: Context = this.activity!!
                // A failure while clearing the cache directory is only printed, and the success
                // message is still shown afterward.
                try {
                    val cacheDir = context.cacheDir
                    clearDirectory(cacheDir)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The last-location entries are emptied along with the cached files.
                prefs.putString("last_location_obj", "")
                prefs.putString("last_location_name", "")
                Utilities.showMessage(
                    this.activity,
                    resources.getString(R.string.weatherCacheClearedSuccessfully)
                )
            } else if (preference.key == "hourClickAction") {
                openAppSelection("hourClickPackageName", yHHickieCJnHz.qyzXNDNxtkLJPn)
            } else if (preference.key == "minutesClickAction") {
                openAppSelection(
                    "minutesClickPackageName",
                    "minutesClickClassName"
                )
            } else if (preference.key == "dateClickAction") {
                openAppSelection("dateClickPackageName", "dateClickClassName")
            }
        }
        return false
    }

    @Suppress("SameParameterValue")
    fun openAppSelection(name: String, className: String) {
        try {
            val intent = Intent(
                activity,
                ApplicationSelectionActivity::class.java
            )
            intent.putExtra("al_package", name)
            intent.putExtra("al_class", className)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val defaultValue = Activity.RESULT_CANCELED
        /**
         * Attaches logFile and xmlFile through the package's ".provider" FileProvider authority,
         * addresses the support address and puts the package name in the body. xmlFile must not be
         * null when the log exists, or the !! throws. When the log file is absent, only a message
         * is shown and nothing is sent.
         */
        fun sendLogEmail(activity: FragmentActivity?, logFile: File, xmlFile: File?) {
            if (activity != null) {
                val emailTo = activity.resources.getString(R.string.supportEmail)
                if (logFile.exists()) {
                    val emailIntent = Intent(yLwq.DXJhfqItCaYXngV)
                    // An ArrayList is needed because putParcelableArrayListExtra is how several
                    // files go into EXTRA_STREAM.
                    val uris = ArrayList<Uri?>()
                    val logFileURI =
                        FileProvider.getUriForFile(
                            activity,
                            activity.applicationContext
                                .packageName + ".provider",
                            logFile
                        )
                    val xmlFileURI =
                        FileProvider.getUriForFile(
                            activity,
                            activity.applicationContext
                                .packageName + ".provider",
                            xmlFile!!
                        )
                    uris.add(logFileURI)
                    if (xmlFileURI != null) {
                        uris.add(xmlFileURI)
                    }
                    // EXTRA_EMAIL takes a String array, even for a single recipient.
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf(emailTo)
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Log report"
                    )
                    emailIntent.type = "plain/text"
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, activity.packageName)
                    @Suppress("DEPRECATION")
                    activity.startActivity(emailIntent)
                } else {
                    Utilities.showMessage(activity, "No log file found.")
                }
            }
        }
    }
}
