/*
 * Builds NavDeepLink values through a DSL: each entry point makes a NavDeepLinkDslBuilder, runs
 * the caller's lambda on it, then returns build().
 */
package androidx.navigation

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * The reified T supplies T::class as the route for the KClass overload.
 */
public inline fun <reified T : Any> navDeepLink(
  basePath: String,
  typeMap: Map<KType, @JvmSuppressWildcards NavType<*>> = emptyMap(),
  noinline deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit = {},
): NavDeepLink = navDeepLink(basePath, T::class, typeMap, deepLinkBuilder)

@RestrictTo(LIBRARY_GROUP)
public fun <T : Any> navDeepLink(
  basePath: String,
  route: KClass<T>,
  typeMap: Map<KType, @JvmSuppressWildcards NavType<*>>,
  deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit,
): NavDeepLink {
  val deepLinkDslBuilder =
    NavDeepLinkDslBuilder(
      basePath = basePath,
      route = route,
      typeMap = typeMap,
    )
  // apply runs the lambda first, so its settings are in place before build reads them.
  return deepLinkDslBuilder.apply(deepLinkBuilder).build()
}

public fun navDeepLink(deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit): NavDeepLink {
  return NavDeepLinkDslBuilder().apply(deepLinkBuilder).build()
}
