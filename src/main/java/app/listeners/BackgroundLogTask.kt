/*
 * Runnable that, in mode 0 with a non-null context, appends a line with a timestamp and the
 * application id to a log file in the log directory, rotating the file first when it is large. Any
 * other mode, or a null context, does nothing.
 */
package app.listeners

import android.content.Context
import com.zalrotra.common.Utilities
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Calendar

class BackgroundLogTask(
    val mode: Int,
    val context: Context?,
    val applicationId: String): Runnable {

    override fun run() {

        when (mode) {
            0 -> {
                context?.let {
                    try {
                        val logFile = File(File(Utilities.getLogDirectory(it)), "log.ldx")
                        // rotate the log once it passes 1 MB
                        if (logFile.length() > 1024 * 1024) {
                            // Only one backup is kept: an existing backup is deleted before the
                            // rename, and if that delete fails the current log is not renamed and
                            // keeps growing.
                            val oldLogFile = File(File(Utilities.getLogDirectory(it)), "logb.ldx")
                            if (oldLogFile.exists()) {
                                if (oldLogFile.delete()) {
                                    logFile.renameTo(oldLogFile)
                                }
                            } else {
                                logFile.renameTo(oldLogFile)
                            }
                        }

                        val calendar = Calendar.getInstance()
                        val dateStr = Utilities.logDateFormat.format(calendar.time)
                        // Opened in append mode, which creates a fresh file if the rename just
                        // moved the old one away.
                        val writer = FileWriter(logFile, true)
                        writer.write("$dateStr - $applicationId\n")
                        writer.flush()
                        writer.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            else -> Unit // SDK branch moved to BackgroundLogTaskSdkBranches.kt (sdkCaseElse).
        }

    }
}
