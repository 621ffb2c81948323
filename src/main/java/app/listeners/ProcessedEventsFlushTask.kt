/*
 * Decides what happens to a sent batch of processedEvents given eventType, using static state on
 * AppEventsConversionsAPITransformerWebRequests.
 */
package app.listeners

import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests

// Requeues events after a retryable response, dropping the queue once the retry limit is hit.
class ProcessedEventsFlushTask(
    private val eventType: Int?,
    private val processedEvents: List<*>
) : Runnable {

    override fun run() {
        // An eventType found in a ends the task at once, before the b check.
        if (AppEventsConversionsAPITransformerWebRequests.a.contains(eventType)) {
            return
        }
        if (!AppEventsConversionsAPITransformerWebRequests.b.contains(eventType)) {
            return
        }
        // With e starting at 0, five qualifying runs requeue and the sixth clears the queue from
        // c() and resets e to 0.
        if (AppEventsConversionsAPITransformerWebRequests.e >= 5) {
            AppEventsConversionsAPITransformerWebRequests.c().clear()
            AppEventsConversionsAPITransformerWebRequests.e = 0
            return
        }
        // Inserting at index 0 puts these events ahead of anything queued since, keeping their
        // original order.
        AppEventsConversionsAPITransformerWebRequests.c().addAll(0, processedEvents)
        AppEventsConversionsAPITransformerWebRequests.e++
    }
}
