/*
 * Wraps a lambda as a Runnable; run invokes it once, whatever the kind value.
 */
package app.listeners

class ActionRunnable2(
    private val kind: Int,
    private val action: () -> Unit
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                action()
            }
            else -> {
                action()
            }
        }
    }
}
