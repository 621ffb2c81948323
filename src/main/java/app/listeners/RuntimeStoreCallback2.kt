/*
 * Resolver creation hook that builds an expressions runtime over the new resolver and its variable
 * controller, which may be null.
 */
package app.listeners

/**
 * Creates and registers an expressions runtime for every newly created resolver.
 */
class RuntimeStoreCallback2(val store: com.yandex.div.core.expression.local.RuntimeStore) :
    com.yandex.div.core.expression.ExpressionResolverImpl.OnCreateCallback {
    override fun a(
        impl: com.yandex.div.core.expression.ExpressionResolverImpl,
        variableController: com.yandex.div.core.expression.variables.VariableController?,
    ) {
        val runtime = com.yandex.div.core.expression.ExpressionsRuntime(impl, variableController, null, this.store)
        // The runtime is stored in the shared store before a() is called on it.
        this.store.b(runtime, null)
        runtime.a()
    }
}
