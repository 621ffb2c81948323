/*
 * Holds app-level helpers called from activities: the status bar height, a support email whose
 * body describes the device and setup, and a dialog that explains how the app finds its location.
 * The dialog reads the stored last fix and its name through Prefs, checks the location permission
 * and notes the geocoder choice. When the user follows the device location with permission
 * granted, the dialog can ask the fused location provider for one fresh fix, which goes to the
 * caller's callback. The feedback and dialog paths both read stored values through
 * Prefs.getInstance.
 */
package com.zalrotra.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.text.format.DateFormat
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.Date
import java.util.Locale

object AppUtils {

    /** Stored as "lat#lon#accuracy#time#provider" by MyLocation. */
    private const val KEY_LAST_LOCATION = "last_location_obj"
    /**
     * The place name saved next to the last fix; the last-fix line shows it, or an empty name when
     * none is stored.
     */
    private const val KEY_LAST_LOCATION_NAME = "last_location_name"
    /**
     * The dialog reads the fix fields by position, so this separator and the field order must
     * match what is stored.
     */
    private const val LOCATION_SEPARATOR = "#"

    /** Height of the system status bar in pixels, or 0 when the system does not report one. */
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist,
        // and the next line maps that to 0 px.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Opens an email to support whose body carries the app version, the device, the weather
     * provider and the location mode, so a report can be traced without asking for them.
     */
    fun sendFeedback(activity: Activity, rcHelper: RcHelper, followMyLocation: Boolean, versionName: String) {
        val prefs = Prefs.getInstance(activity)
        val appName = activity.getString(R.string.app_name)
        // The server value from getWeatherServer is passed as a string and turned into a display
        // name.
        val provider = ApplicationUtilities.getWeatherServerName(
            activity, ApplicationUtilities.getWeatherServer(rcHelper, prefs).toString()
        )
        // The argument order must match the placeholders of feedback_body: app and version,
        // Android release, SDK level, maker and model, locale, provider and location mode.
        val body = activity.getString(
            R.string.feedback_body,
            "$appName $versionName",
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            "${Build.MANUFACTURER} ${Build.MODEL}",
            Locale.getDefault().toString(),
            provider,
            locationModeText(activity, followMyLocation)
        )
        // ACTION_SENDTO with a mailto: URI offers only apps that send email; recipient, subject
        // and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.supportEmail)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, appName, versionName))
            .putExtra(Intent.EXTRA_TEXT, body)
        try {
            // A chooser is shown each time, so no default email app is remembered.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_send_with)))
        } catch (e: ActivityNotFoundException) {
            // When no app can send the email, the user gets a message instead of a crash.
            Utilities.showMessage(activity, activity.getString(R.string.feedback_no_email_app))
        }
    }

    /**
     * Shows how the app finds its location: the mode, the last fix it stored and its name, the
     * permission state and which geocoder names places. While following the device location with
     * the permission granted, the dialog offers a fresh fix, delivered once to [locationCallback].
     */
    fun showLocationInfo(
        activity: Activity,
        rcHelper: RcHelper,
        followMyLocation: Boolean,
        locationCallback: LocationCallback
    ) {
        val prefs = Prefs.getInstance(activity)
        val permitted = hasLocationPermission(activity)
        val lines = mutableListOf(
            activity.getString(R.string.location_info_mode, locationModeText(activity, followMyLocation))
        )

        // A missing or malformed stored fix shows as "no fix yet".
        val fix = prefs.getString(KEY_LAST_LOCATION, "").split(LOCATION_SEPARATOR)
        // Both coordinates must parse and at least five fields must be present, otherwise the
        // no-fix line is shown instead.
        val latitude = fix.getOrNull(0)?.toDoubleOrNull()
        val longitude = fix.getOrNull(1)?.toDoubleOrNull()
        if (latitude != null && longitude != null && fix.size >= 5) {
            // An unparsable time falls back to 0, so the date shown is the start of the epoch and
            // not an error.
            val time = fix[3].toLongOrNull() ?: 0L
            // Accuracy is parsed as a float and truncated, so 12.8 shows as 12; coordinates use
            // Locale.US, so the decimal mark is a dot, with five decimals.
            lines += activity.getString(
                R.string.location_info_last_fix,
                prefs.getString(KEY_LAST_LOCATION_NAME, ""),
                String.format(Locale.US, "%.5f, %.5f", latitude, longitude),
                fix[2].toFloatOrNull()?.toInt() ?: 0,
                fix[4],
                DateFormat.getDateFormat(activity).format(Date(time)) + " " +
                        DateFormat.getTimeFormat(activity).format(Date(time))
            )
        } else {
            lines += activity.getString(R.string.location_info_no_fix)
        }

        lines += activity.getString(
            if (permitted) R.string.location_info_permission_granted else R.string.location_info_permission_denied
        )
        // shouldUseNetwork only picks which geocoder name is shown; no geocoding happens here.
        lines += activity.getString(
            R.string.location_info_geocoder,
            if (ApplicationUtilities.shouldUseNetwork(rcHelper, prefs)) "Google" else "LocationIQ"
        )

        // The OK button just dismisses the dialog; the update button is added below only when it
        // applies.
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.location_info_title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(lines.joinToString("\n\n"))
            .setNegativeButton(android.R.string.ok, null)
        // The refresh button appears only when following the device location with permission
        // granted, so requestSingleFix never runs in manual mode.
        if (followMyLocation && permitted) {
            builder.setPositiveButton(R.string.location_info_update) { _, _ ->
                requestSingleFix(activity, locationCallback)
            }
        }
        // Skips showing when the activity is finishing, since its window may already be going
        // away.
        if (!activity.isFinishing) builder.show()
    }

    private fun locationModeText(context: Context, followMyLocation: Boolean): String =
        context.getString(if (followMyLocation) R.string.location_mode_current else R.string.location_mode_manual)

    /**
     * Either fine or coarse location permission counts as granted.
     */
    private fun hasLocationPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** One high-accuracy fix for [callback]; the request ends itself after that update. */
    @SuppressLint("MissingPermission")
    private fun requestSingleFix(activity: Activity, callback: LocationCallback) {
        // An interval of 0 with setMaxUpdates(1) delivers one update as soon as it is available,
        // after which the request stops.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 0L)
            .setMaxUpdates(1)
            .build()
        try {
            // Updates arrive on the main looper, so the callback runs on the UI thread.
            LocationServices.getFusedLocationProviderClient(activity)
                .requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // A permission revoked between showing the dialog and pressing the button throws
            // SecurityException here, which is logged instead of crashing.
            Utilities.logException(e, activity)
        }
    }
}
