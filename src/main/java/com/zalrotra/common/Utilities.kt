package com.zalrotra.common

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.widget.Toast
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * Every message goes to Timber. While activity logging is on (the "logActivity" preference), it is
 * also appended to "log.ldx" in the log directory, the file the advanced settings screen attaches
 * to a log report.
 */
object Utilities {

    /** The preference file the settings screens write "logActivity" to. */
    private const val PREFS_NAME = "com.zalrotra.transparentclockweather"
    private const val PREF_LOG_ACTIVITY = "logActivity"
    private const val LOG_FILE_NAME = "log.ldx"
    private const val BACKUP_LOG_FILE_NAME = "logb.ldx"
    /**
     * Size is checked before each write, so the file can pass 1 MB by one line before it is
     * rotated on the next write.
     */
    private const val MAX_LOG_FILE_SIZE = 1024 * 1024L
    private const val VIBRATION_MILLIS = 50L

    /**
     * null until it is either set by a caller or read from the preferences on the first log call
     * that has a context.
     */
    @Volatile
    private var logEnabledValue: Boolean? = null

    /** One thread, so lines reach the file in the order they were logged. */
    private val logWriter: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Lazy, so no Handler is created until a toast is posted from a thread other than main.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Prefix of each line in the log file. Not thread-safe: format it while holding its lock. */
    @JvmStatic
    val logDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /** Whether messages are also written to the log file. Reads false until it is known. */
    @JvmStatic
    var logEnabled: Boolean
        get() = logEnabledValue ?: false
        set(value) {
            // Once set, the first log call no longer reads the preference.
            logEnabledValue = value
        }

    /** Same flag as [logEnabled]. */
    @JvmStatic
    var loggingEnabled: Boolean
        get() = logEnabled
        set(value) {
            logEnabled = value
        }

    /**
     * All the aliases below end here, so Timber and the log file always get the same message.
     */
    @JvmStatic
    fun log(context: Context?, message: String) {
        Timber.d(message)
        writeToLogFile(context, message)
    }

    @JvmStatic
    fun logMessage(context: Context?, message: String) {
        log(context, message)
    }

    @JvmStatic
    fun debugLog(context: Context?, message: String) {
        log(context, message)
    }

    @JvmStatic
    fun logDebug(context: Context?, message: String) {
        log(context, message)
    }

    /** Logs the exception with its stack trace; the log file gets the full trace too. */
    @JvmStatic
    fun logException(e: Throwable, context: Context?) {
        // Timber gets the throwable itself; the file gets the printed trace as text.
        Timber.e(e)
        writeToLogFile(context, stackTraceOf(e))
    }

    @JvmStatic
    fun logError(e: Throwable, context: Context?) {
        logException(e, context)
    }

    /** The exception is only logged; the caller carries on. */
    @JvmStatic
    fun handleException(e: Throwable, context: Context?) {
        logException(e, context)
    }

    /** Shows a long toast on the main thread; does nothing without a context. */
    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        showToast(context, message, Toast.LENGTH_LONG)
    }

    /** Shows a short toast on the main thread; does nothing without a context. */
    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        showToast(context, message, Toast.LENGTH_SHORT)
    }

    /** External files dir when available, otherwise the internal files dir. */
    @JvmStatic
    fun getLogDirectory(context: Context): String {
        // getExternalFilesDir returns null when shared storage is unavailable. The log file may
        // therefore sit in either directory, depending on the device state at the time.
        val dir = context.getExternalFilesDir("") ?: context.filesDir
        return dir.absolutePath
    }

    /** Same directory as [getLogDirectory]; null without a context. */
    @JvmStatic
    fun getLogPath(context: Context?): String? {
        return context?.let { getLogDirectory(it) }
    }

    /**
     * Accepts "#RRGGBB", "#AARRGGBB", a color name Color.parseColor knows, or a decimal value.
     * Throws IllegalArgumentException (NumberFormatException for numbers) on anything else.
     */
    @JvmStatic
    fun parseColor(value: String): Int {
        val s = value.trim()
        if (s.isEmpty()) {
            throw IllegalArgumentException("Empty color")
        }
        // A leading '#' or letter goes to Color.parseColor. Anything else, including "-1", is read
        // as a decimal number.
        return if (s[0] == '#' || s[0].isLetter()) {
            Color.parseColor(s)
        } else {
            // toLong keeps values above Int.MAX_VALUE, e.g. 4294967295 for opaque white.
            s.toLong().toInt()
        }
    }

    /** Like [parseColor], but returns 0 instead of throwing for a null or malformed value. */
    @JvmStatic
    fun parseInt(value: String?): Int {
        // Null maps to 0, like a malformed value.
        if (value == null) return 0
        return try {
            parseColor(value)
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    /** Zero-pads to at least two digits, e.g. 3 gives "03". */
    @JvmStatic
    fun twoDigits(value: Int): String {
        // Locale.US keeps the digits ASCII in every locale. Negative values keep their sign, so -3
        // gives "-3".
        return String.format(Locale.US, "%02d", value)
    }

    /** A short buzz; ignored on devices without a vibrator or without the VIBRATE permission. */
    @JvmStatic
    fun vibrate(context: Context) {
        try {
            // From Android 12 (S) on, the vibrator comes from VibratorManager.
            val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(VibratorManager::class.java)?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
            // Devices without vibration hardware return here without doing anything.
            if (vibrator == null || !vibrator.hasVibrator()) return
            // From Android 8 (O) on, vibrate takes a VibrationEffect; the millisecond overload is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(VIBRATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(VIBRATION_MILLIS)
            }
        } catch (e: SecurityException) {
            // Without the VIBRATE permission the call throws SecurityException, which is logged
            // and ignored.
            Timber.w(e, "[vib] vibrate not permitted")
        }
    }

    private fun showToast(context: Context?, message: String?, duration: Int) {
        if (context == null || message == null) return
        // The application context outlives an activity that may finish before a posted toast runs.
        val appContext = context.applicationContext ?: context
        // A toast needs a looper thread, so calls from other threads are posted to the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, duration).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, message, duration).show() }
        }
    }

    private fun stackTraceOf(e: Throwable): String {
        val sw = StringWriter()
        // use() flushes and closes the PrintWriter, so the whole trace is in the StringWriter
        // before it is read.
        PrintWriter(sw).use { e.printStackTrace(it) }
        return sw.toString()
    }

    /**
     * Queues the line for the log file. The current file is moved to "logb.ldx" (replacing it)
     * once it passes 1 MB, so at most about 2 MB are kept.
     */
    private fun writeToLogFile(context: Context?, message: String) {
        if (context == null) return
        val appContext = context.applicationContext ?: context
        // Read only once. Threads racing here read the same preference, so they store the same
        // value.
        if (logEnabledValue == null) {
            logEnabledValue = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREF_LOG_ACTIVITY, false)
        }
        // With logging off, nothing is queued and no file is touched.
        if (!logEnabled) return
        // Taken now rather than on the writer thread, so queued lines keep the moment they were
        // logged.
        val time = Date()
        logWriter.execute {
            try {
                val dir = File(getLogDirectory(appContext))
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val logFile = File(dir, LOG_FILE_NAME)
                if (logFile.length() > MAX_LOG_FILE_SIZE) {
                    val backupFile = File(dir, BACKUP_LOG_FILE_NAME)
                    // renameTo is not guaranteed to replace an existing file, so the backup is
                    // deleted first. If that fails, no rotation happens this time and the current
                    // file keeps growing.
                    if (!backupFile.exists() || backupFile.delete()) {
                        logFile.renameTo(backupFile)
                    }
                }
                // Locks logDateFormat as its own comment requires.
                val dateStr = synchronized(logDateFormat) { logDateFormat.format(time) }
                // Append mode, closed after every line, so each line is complete on disk once
                // written.
                FileWriter(logFile, true).use { it.write("$dateStr - $message\n") }
            } catch (e: IOException) {
                // Write failures only reach Timber; they never propagate to the code that logged
                // the message.
                Timber.w(e, "[log] unable to write the log file")
            }
        }
    }
}
