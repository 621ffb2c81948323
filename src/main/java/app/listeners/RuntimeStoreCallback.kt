/*
 * When an expression resolver is created, it builds a new ExpressionsRuntime from that resolver,
 * its variable controller and the runtime store. It calls a on the runtime and then passes it to
 * the store's b with a null second argument.
 */
package app.listeners

import com.yandex.div.core.expression.ExpressionResolverImpl
import com.yandex.div.core.expression.ExpressionsRuntime
import com.yandex.div.core.expression.local.RuntimeStore
import com.yandex.div.core.expression.variables.VariableController

class RuntimeStoreCallback(
    private val runtimeStore: RuntimeStore
) : ExpressionResolverImpl.OnCreateCallback {
    override fun a(
        expressionResolver: ExpressionResolverImpl,
        variableController: VariableController
    ) {
        val runtime = ExpressionsRuntime(expressionResolver, variableController, null, runtimeStore)
        runtime.a()
        runtimeStore.b(runtime, null)
    }
}
