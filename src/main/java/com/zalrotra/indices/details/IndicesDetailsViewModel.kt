package com.zalrotra.indices.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.data
import com.zalrotra.domain.base.launchSafely
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.domain.GetAllConditionsByActivityUseCase
import com.zalrotra.indices.domain.GetAllConditionsByActivityUseCaseParams
import com.zalrotra.indices.domain.LoadIndicesNotificationDataUseCase
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class IndicesDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val iabUtils: IABUtils,
    private val prefs: Prefs,
    private val getAllConditionsUseCase: GetAllConditionsByActivityUseCase,
    loadIndicesNotificationDataUseCase: LoadIndicesNotificationDataUseCase,
    private val rcHelper: RcHelper
) : ViewModel() {

    /**
     * Must match the key LocationsViewPagerAdapter writes. If the key is missing, HIKING is used,
     * but valueOf throws IllegalArgumentException for a name that is not an ActivityType.
     */
    private val _activityType: ActivityType = ActivityType.valueOf(savedStateHandle.get<String>("weather_activity_type") ?: ActivityType.HIKING.name)

    val activityType: ActivityType
        get() = _activityType

    /**
     * Reports false until the first load emits. WhileSubscribed with no timeout restarts the load
     * each time a collector appears after all had stopped.
     */
    val isNotificationsEnabled: StateFlow<Boolean> = flow {
        // Throws NoSuchElementException when no notification matches the activity type
        val model = (loadIndicesNotificationDataUseCase(Unit).data ?: emptyList())
            .first { it.activityType == _activityType.name }

        emit(model.isEnabled)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = false
    )

    /**
     * Defaults to the first location when the argument is absent.
     */
    val locationIndex = savedStateHandle.get<Int>("location_index") ?: 0

    private val _indices = MutableStateFlow<List<Any>>(emptyList())
    val indices: StateFlow<List<Any>> = _indices

    init {
        // Uses the premium state at construction; call loadIndices again when it changes.
        loadIndices(iabUtils.isPremiumVersion)
    }

    /**
     * Each call starts its own coroutine, so whichever finishes last sets the list.
     */
    fun loadIndices(isPremiumVersion: Boolean) {
        viewModelScope.launchSafely {
            val param = GetAllConditionsByActivityUseCaseParams(locationIndex, isPremiumVersion, _activityType, prefs)
            // A missing result replaces the previous list with an empty one.
            _indices.value = getAllConditionsUseCase(param).data ?: emptyList()
        }
    }
}
