package com.zalrotra.indices.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.indices.IndicesUtils
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Reads the notification settings of all activities from Prefs: one entry per ActivityType, in
 * enum order, with the defaults (disabled) for activities that were never saved.
 */
class LoadIndicesNotificationDataUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<Unit, List<IndicesNotification>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Unit): List<IndicesNotification> =
        IndicesUtils.loadNotifications(prefs)
}
