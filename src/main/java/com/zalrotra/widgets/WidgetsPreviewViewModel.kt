/*
 * Holds the preview screen's widget skins as a state flow that starts as Loading and is replaced
 * by the use case's result, and saves a chosen skin in the background. Both jobs run in
 * viewModelScope, so they are cancelled when the view model is cleared.
 */
package com.zalrotra.widgets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.launchSafely
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class WidgetsPreviewViewModel
    @Inject
    constructor(
        getWidgetsUseCase: GetWidgetsUseCase,
        val saveSkinUseCase: SaveWidgetSkinUseCase,
    ) : ViewModel() {
        private val mutableState = MutableStateFlow<Result<List<WidgetSkin>>>(Result.Loading)
        // This is a read-only view; only this class writes the value.
        val state = mutableState.asStateFlow()

        init {
            // Runs once per instance, and nothing here reloads the list afterwards.
            viewModelScope.launchSafely {
                mutableState.value = getWidgetsUseCase.execute(Unit)
            }
        }

        /** Saves the skin's settings for its widget id, in the background. */
        fun saveWidgetSkin(skin: WidgetSkin) {
            viewModelScope.launchSafely { WidgetsPreviewViewModelSaveWidgetSkinClosure(this@WidgetsPreviewViewModel, skin).invoke() }
        }
    }
