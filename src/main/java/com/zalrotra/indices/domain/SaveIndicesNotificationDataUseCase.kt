package com.zalrotra.indices.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.indices.IndicesUtils
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Stores the notification settings of one activity in Prefs, replacing the earlier entry of the
 * same activity type; the other activities keep theirs.
 */
class SaveIndicesNotificationDataUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<IndicesNotification, Unit>(Dispatchers.IO) {

    override suspend fun execute(parameters: IndicesNotification) {
        IndicesUtils.saveNotification(prefs, parameters)
    }
}
