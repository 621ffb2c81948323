/*
 * Handles the response to a request tied to a list of InstrumentData reports. When the response
 * has no error and its JSON has success set to true, it passes each report's a field to
 * InstrumentUtility.a. Mode 0 first returns early when CrashShieldHandler.b on ANRHandler's class
 * is true, and it passes other throwables to CrashShieldHandler.a.
 */
package app.listeners

import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONException
import org.json.JSONObject

class ReportCallback(
    private val validReports: List<InstrumentData>,
    private val mode: Int
) : GraphRequest.Callback {
    override fun a(response: GraphResponse) {
        val jsonObj: JSONObject? = response.d
        val error: FacebookRequestError? = response.c_3
        when (mode) {
            0 -> {
                if (CrashShieldHandler.b(ANRHandler::class.java)) {
                    return
                }
                try {
                    // A null body, a non-null error or a false success skips the loop. A missing
                    // or non-boolean success key makes getBoolean throw JSONException, which is
                    // swallowed, so the reports are left alone.
                    if (error == null && jsonObj?.getBoolean("success") == true) {
                        for (report in validReports) {
                            InstrumentUtility.a(report.a)
                        }
                    }
                } catch (e: JSONException) { } catch (e: Throwable) {
                    CrashShieldHandler.a(ANRHandler::class.java, e)
                }
                return
            }
            else -> {
                try {
                    if (error == null && jsonObj?.getBoolean("success") == true) {
                        for (report in validReports) {
                            InstrumentUtility.a(report.a)
                        }
                    }
                } catch (e: JSONException) { }
                return
            }
        }
    }
}
