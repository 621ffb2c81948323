/*
 * Supplies one comparator for several sort orders, chosen by an integer type code: string pairs,
 * instrumentation reports, error reports, base URLs, doubles, crash report files and div state
 * paths. Each call casts both arguments to the type its code expects, so mismatched objects make
 * the cast throw. Code 4 has no branch of its own, so it and any unlisted code compare the
 * arguments as state paths.
 */
package app.listeners

import androidx.constraintlayout.core.utils.GridCore

import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportData
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.yandex.div.core.state.DivStatePath

import java.io.File

import kotlin.math.min

@Suppress("UNCHECKED_CAST")
class MultiComparator(
    val type: Int,
) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (type) {
            0 -> GridCore.a(o1 as String, o2 as String)
            1 -> compareByStatusDate(o1 as InstrumentData?, o2 as InstrumentData?)
            2 -> sortByTotalTime(o1 as InstrumentData, o2 as InstrumentData)
            3 -> sortByTimestamp(o1 as ErrorReportData, o2 as ErrorReportData)
            5 -> {
                val left = o1 as BaseUrl
                val right = o2 as BaseUrl
                // Base URLs are ordered by c first, and by b only when c ties.
                val presenceOrder = left.c compareTo right.c
                if (presenceOrder != 0) {
                    presenceOrder
                } else {
                    left.b compareTo right.b
                }
            }
            // Kotlin's Double compareTo puts NaN above every other value and -0.0 below 0.0.
            6 -> o1 as Double compareTo o2 as Double
            7 -> CrashlyticsReportPersistence.c(o1 as File, o2 as File)
            8 -> CrashlyticsReportPersistence.a(o1 as File, o2 as File)
            else -> {
                val firstState = o1 as DivStatePath
                val secondState = o2 as DivStatePath
                // Paths with the same a are ordered by their transition lists; otherwise a alone
                // decides.
                if (firstState.a == secondState.a) {
                    compareTransitions(firstState.b, secondState.b)
                } else {
                    compareIds(firstState.a, secondState.a)
                }
            }
        }
    }

    // Failures while comparing are reported to the crash shield and treated as equal.
    private fun compareByStatusDate(data1: InstrumentData?, data2: InstrumentData?): Int {
        // If CrashShieldHandler.b returns true for ANRHandler, every pair compares as equal
        // without reading the data.
        if (CrashShieldHandler.b(ANRHandler::class.java)) {
            return 0
        }
        try {
            // A null argument throws at !!. The catch reports it to CrashShieldHandler.a, and the
            // method then returns 0.
            val second = data2!!
            val firstValue = data1!!.g ?: return -1
            val secondValue = second.g ?: return 1
            // Swapped operands give descending order: with values 5 and 9 this returns 9 compareTo
            // 5, which is positive, so the entry with 9 sorts first.
            return secondValue compareTo firstValue
        } catch (e: Throwable) {
            CrashShieldHandler.a(ANRHandler::class.java, e)
        }
        return 0
    }

    // Entries without a value sort first, the rest in descending order.
    private fun sortByTotalTime(data1: InstrumentData, data2: InstrumentData): Int {
        val firstValue = data1.g ?: return -1
        val secondValue = data2.g ?: return 1
        return secondValue compareTo firstValue
    }

    // Entries without a value sort first, the rest in descending order.
    private fun sortByTimestamp(data1: ErrorReportData, data2: ErrorReportData): Int {
        val firstValue = data1.c ?: return -1
        val secondValue = data2.c ?: return 1
        return secondValue compareTo firstValue
    }

    private fun compareIds(
        firstId: Long,
        secondId: Long,
    ): Int {
        return (firstId - secondId).toInt()
    }

    // Any difference in a step ends the scan with the result of that step's comparison.
    private fun compareTransitions(
        first: List<Pair<String, String>>,
        second: List<Pair<String, String>>,
    ): Int {
        // Only shared indices are compared. For [(x, 1)] against [(x, 1), (y, 2)], the loop finds
        // no difference and the size gap of 1 - 2 = -1 puts the shorter path first.
        val sharedSize = min(first.size, second.size)
        for (index in 0 until sharedSize) {
            val firstStep = first[index]
            val secondStep = second[index]
            // The name decides first; on equal names the second value decides.
            val nameComparison = firstStep.first compareTo secondStep.first
            if (nameComparison != 0 || (firstStep.second compareTo secondStep.second) != 0) {
                return if (nameComparison != 0) nameComparison else firstStep.second compareTo secondStep.second
            }
        }
        return first.size - second.size
    }
}
