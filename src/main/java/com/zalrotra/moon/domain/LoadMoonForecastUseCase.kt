/*
 * Builds a day-by-day moon phase list for a saved manual location, run on Dispatchers.IO. Phase
 * data is fetched once from the repository, starting now in the location's zone. Each following
 * day's noon calendar is then looked up in that data.
 */
package com.zalrotra.moon.domain

import android.content.Context
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.UseCase
import com.zalrotra.moon.data.MoonRepository
import com.zalrotra.utilities.CalendarUtilities
import kotlinx.coroutines.Dispatchers
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

open class LoadMoonForecastUseCase @Inject constructor(
    private val context: Context?,
    private val repository: MoonRepository
) :
    UseCase<LoadMoonForecastUseCaseParams, List<MoonPhase>>(Dispatchers.IO) {

    override suspend fun execute(params: LoadMoonForecastUseCaseParams): List<MoonPhase> {
        val location = try {
            // Any failure to find the location yields an empty list instead of an error.
            Locations.getInstance(context).myManualLocations[params.locationIndex]
        } catch (ignored: Throwable) {
            null
        } ?: return emptyList()

        val timeZoneName = location.timezone
        val moonForecastList = ArrayList<MoonPhase>()
        val cal = Calendar.getInstance()
        CalendarUtilities.applyTimezone(cal, timeZoneName)

        val phaseData = repository.getMoonPhaseData(cal, params.numRecords)
        // The range is inclusive, so it runs numRecords + 1 times. The take below trims the list
        // back; numRecords 7 gives 8 entries and keeps 7.
        for (i in 0..params.numRecords) {
            // Noon is set in the device zone before the location zone is applied. Minutes and
            // seconds keep the current time.
            val dayCal = Calendar.getInstance().apply {
                set(java.util.Calendar.HOUR_OF_DAY, 12)
                add(java.util.Calendar.DATE, i)
            }

            CalendarUtilities.applyTimezone(dayCal, timeZoneName)
            val moonPhase = repository.getMoonPhaseFromData(phaseData, dayCal)
            moonForecastList.add(MoonPhase(moonPhase, dayCal.time))
        }

        // A negative numRecords makes take throw.
        return moonForecastList.take(params.numRecords)
    }
}
