/*
 * When the task succeeds with a non-null result, passes that token string to the service's
 * adjustManager through setPushToken; failed tasks and null results are ignored.
 */
package app.listeners

import com.evvedor.MyFirebaseMessagingService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class FcmTokenListener(
    val service: MyFirebaseMessagingService,
) :
    OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        val service = this.service
        if (task.isSuccessful) {
            val str = task.result
            if (str != null) {
                service.adjustManager.setPushToken(str)
            }
        }
    }
}
