/*
 * When invoked as a suspending call, runs the view model's save use case for one skin.
 */
package com.zalrotra.widgets

internal class WidgetsPreviewViewModelSaveWidgetSkinClosure(
    private val viewModel: WidgetsPreviewViewModel,
    private val skin: WidgetSkin,
) : suspend () -> Unit {
    override suspend fun invoke() {
        this.viewModel.saveSkinUseCase.execute(this.skin)
    }
}
