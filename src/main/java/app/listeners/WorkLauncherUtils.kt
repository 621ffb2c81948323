/*
 * Static helpers that forward to a WorkManager work launcher. Callers can start work with no
 * runtime extras, or stop it with either a fixed reason value or one they pass.
 */
package app.listeners

import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher

object WorkLauncherUtils {

    @JvmStatic
    fun startWork(workLauncher: WorkLauncher, workSpecId: StartStopToken) {
        // null passes no runtime extras to the started work.
        workLauncher.startWork(workSpecId, null)
    }

    @JvmStatic
    fun stopWorkDefault(workLauncher: WorkLauncher, workSpecId: StartStopToken) {
        // default stop reason
        workLauncher.stopWork(workSpecId, -512)
    }

    @JvmStatic
    fun stopWork(workLauncher: WorkLauncher, workSpecId: StartStopToken, stopReason: Int) {
        workLauncher.stopWork(workSpecId, stopReason)
    }
}
