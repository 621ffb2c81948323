/*
 * Handles the server reply to an instrument upload. When the response has no exception and its
 * JSON reports success as true, kind 0 passes the single InstrumentData's a value to
 * InstrumentUtility.a. Any other kind does the same for each ErrorReportData in the list.
 */
package app.listeners

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.errorreport.ErrorReportData
import org.json.JSONException
import java.util.ArrayList

class InstrumentReportCallback(
    val data: Any,
    val kind: Int,
) : GraphRequest.Callback {
    override fun a(response: GraphResponse) {
        val jsonObject = response.d
        val exception = response.c_3
        when (kind) {
            0 -> {
                val instrumentData = data as InstrumentData
                if (exception == null) {
                    try {
                        // A null body or a false success does nothing. A missing or non-boolean
                        // success throws JSONException, which is caught, and again nothing is
                        // done.
                        if (jsonObject?.getBoolean("success") == true) {
                            InstrumentUtility.a(instrumentData.a)
                        }
                    } catch (e: JSONException) {
                    }
                }
            }
            else -> {
                val validReports = data as ArrayList<ErrorReportData>
                if (exception == null) {
                    try {
                        if (jsonObject?.getBoolean("success") == true) {
                            for (crashData in validReports) InstrumentUtility.a(crashData.a)
                        }
                    } catch (e: JSONException) {
                    }
                }
            }
        }
    }
}
