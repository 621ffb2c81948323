package com.zalrotra.indices

import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import java.util.Calendar

/**
 * Names of the activities and their notification settings, which are kept in Prefs as one JSON
 * list under [KEY_NOTIFICATIONS].
 */
object IndicesUtils {

    private const val KEY_NOTIFICATIONS = "indices_notification_data"

    /** Set once the user has used a notification button, which hides the hint on the details page. */
    private const val KEY_NOTIFICATION_HINT_SEEN = "ttf_activity_notification"

    /** The string id of the activity's display name. */
    @JvmStatic
    fun getIndexValue(activityType: ActivityType): Int? = when (activityType) {
        ActivityType.HIKING -> R.string.indices_card_hiking
        ActivityType.RUNNING -> R.string.indices_card_running
        ActivityType.SWIMMING -> R.string.indices_card_swimming
        ActivityType.BIKING -> R.string.indices_card_biking
        ActivityType.CAMPING -> R.string.indices_card_camping
        ActivityType.KAYAKING -> R.string.indices_card_kayaking
        ActivityType.HUNTING -> R.string.indices_card_hunting
        ActivityType.FISHING -> R.string.indices_card_fishing
        ActivityType.SAILING -> R.string.indices_card_sailing
        ActivityType.GOLF -> R.string.indices_card_golf
        ActivityType.TENNIS -> R.string.indices_card_tennis
    }

    /**
     * Switches the notification of [activityType] on or off, stores it, marks [view] (the bell
     * button) as selected while it is on and tells the user.
     */
    @JvmStatic
    fun toggleActivityNotification(
        activity: FragmentActivity,
        prefs: Prefs,
        activityType: ActivityType,
        view: View
    ) {
        val current = loadNotifications(prefs).first { it.activityType == activityType.name }
        val enabled = !current.isEnabled
        saveNotification(prefs, current.copy(isEnabled = enabled))
        prefs.setBoolean(KEY_NOTIFICATION_HINT_SEEN, true)

        view.isSelected = enabled
        val name = getIndexValue(activityType)?.let { activity.getString(it) } ?: activityType.name
        Toast.makeText(
            activity,
            activity.getString(
                if (enabled) R.string.indices_notification_enabled else R.string.indices_notification_disabled,
                name
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    /** All stored settings, one per ActivityType in enum order; missing ones get the defaults. */
    internal fun loadNotifications(prefs: Prefs): List<IndicesNotification> {
        val stored: List<IndicesNotification> = try {
            val json = prefs.getString(KEY_NOTIFICATIONS, "")
            if (json.isEmpty()) {
                emptyList()
            } else {
                Gson().fromJson<List<IndicesNotification>>(
                    json,
                    object : TypeToken<List<IndicesNotification>>() {}.type
                ) ?: emptyList()
            }
        } catch (e: Exception) {
            // Unreadable data is dropped: every activity falls back to the defaults.
            emptyList()
        }
        return ActivityType.values().map { type ->
            stored.firstOrNull { it.activityType == type.name } ?: defaultNotification(type)
        }
    }

    /** Replaces the stored settings of [notification]'s activity type. */
    internal fun saveNotification(prefs: Prefs, notification: IndicesNotification) {
        val list = loadNotifications(prefs).map {
            if (it.activityType == notification.activityType) notification else it
        }
        prefs.setString(KEY_NOTIFICATIONS, Gson().toJson(list))
    }

    /** Disabled; every day, at least 2 excellent hours between 06:00 and 18:00. */
    private fun defaultNotification(type: ActivityType) = IndicesNotification(
        isEnabled = false,
        days = listOf(
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
        ),
        minimumHours = 2,
        minAcceptableCondition = ActivityCondition.EXCELLENT.ordinal,
        startTime = "06:00",
        endTime = "18:00",
        activityType = type.name
    )
}
