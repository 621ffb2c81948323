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
import com.zalrotra.indices.model.ActivityItem
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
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
        // Reports false when no notification matches the activity type
        val model = (loadIndicesNotificationDataUseCase(Unit).data ?: emptyList())
            .firstOrNull { it.activityType == _activityType.name }

        emit(model?.isEnabled ?: false)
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

    private val _indicesViewModelImageState = MutableStateFlow(IndicesViewModelImageState())

    /** Holds null data until the first load finishes, then the items of the latest load. */
    val indicesViewModelImageState: StateFlow<IndicesViewModelImageState> = _indicesViewModelImageState

    /** The items of each finished load. */
    val itemsFlow: Flow<List<ActivityItem>> =
        _indicesViewModelImageState.mapNotNull { it.indicesData?.activitiesForecast }

    /** The "mode" argument; only mode 0 (the default) shows the footer. */
    val mode: Int = savedStateHandle.get<Int>("mode") ?: 0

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
            val items = getAllConditionsUseCase(param).data ?: emptyList()
            _indices.value = items
            _indicesViewModelImageState.value = IndicesViewModelImageState(IndicesData(items))
        }
    }

    /** Reloads the items with the hour count of [isPremium], e.g. after a trial was unlocked. */
    fun setPremium(isPremium: Boolean) = loadIndices(isPremium)

    /**
     * How many hours the forecast covers: the premium count for premium users and premium
     * previews, else the free count (24 when remote config has none).
     */
    fun getHours(): Int {
        if (iabUtils.isPremiumVersion || prefs.getBoolean("preview_premium_activities", false)) {
            return rcHelper.getPremiumHourlyRecords()
        }
        return try {
            rcHelper.remoteConfig.getLongOrNull("activity_free_hourly_records")?.toInt() ?: 24
        } catch (_: Exception) {
            24
        }
    }
}
