/*
 * Routes parsing errors into the environment: e ignores the property name and calls i, which hands
 * the exception to b and a.
 */
package app.listeners

import com.yandex.div.data.ErrorsCollectorEnvironment
import com.yandex.div.json.ParsingErrorLogger

class ErrorsCollectorLogger(
    private val environment: ErrorsCollectorEnvironment
) : ParsingErrorLogger {

    override fun e(prop: String?, e: Exception) {
        i(e)
    }

    override fun i(e: Exception) {
        environment.b.add(e)
        environment.a.i(e)
    }
}
