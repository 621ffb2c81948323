/*
 * Submits to the fragment's adapter only the skins that match its tab.
 */
package com.zalrotra.widgets

import com.zalrotra.domain.base.Result

internal class WidgetsPreviewFragmentOnViewCreatedClosure5x1(
    private val fragment: WidgetsPreviewFragment,
) : suspend (Result.Success<List<WidgetSkin>>) -> Unit {
    override suspend fun invoke(successResult: Result.Success<List<WidgetSkin>>) {
        fragment.adapter.submitList(
            successResult.value.filter { skin ->
                if (fragment.tabTag == "PREMIUM") {
                    skin.isThemePremium
                } else {
                    !skin.isThemePremium
                }
            },
        )
    }
}
