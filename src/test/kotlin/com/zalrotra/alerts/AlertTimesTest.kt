/*
 * Checks that ForecaWarningsParser and OwmAlertsParser turn an epoch-seconds end time into the
 * same Date whatever the default zone and the location's offset string. Two canned JSON replies
 * are queued on a MockWebServer in the order the parsers are called. An OkHttp interceptor sends
 * every request to that server, so the parsers build their usual URLs but get local answers.
 */
package com.zalrotra.alerts

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.alerts.data.ForecaWarningsParser
import com.zalrotra.alerts.data.OwmAlertsParser
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.Prefs
import java.net.InetAddress
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A served warning's end time reads back as the same instant, whatever the device's zone. */
@RunWith(RobolectricTestRunner::class)
class AlertTimesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = MockWebServer()
    /**
     * The default zone is JVM-wide, so it is kept here and restored in tearDown; otherwise New
     * York would leak into later tests.
     */
    private val savedZone = TimeZone.getDefault()

    @After fun tearDown() {
        server.shutdown()
        TimeZone.setDefault(savedZone)
    }

    @Test fun aServedWarningsExpiryReadsTheServedTime() = runBlocking {
        // device in New York, location at +05:30; the warning ends at 1764999960 (epoch seconds)
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // MockWebServer answers in queue order: this reply goes to the first request, which must
        // come from ForecaWarningsParser, and the next one to OwmAlertsParser.
        server.enqueue(MockResponse().setBody("""{"warnings":[{"title":"Wind","validUntil":1764999960}]}"""))
        server.enqueue(MockResponse().setBody("""{"alerts":[{"event":"Wind","start":1764990000,"end":1764999960}]}"""))
        // Port 0 lets the system pick a free port, which the interceptor reads back from
        // server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // the providers' hosts are reached on the local server
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val r = chain.request()
            // Only scheme, host and port are replaced, so path and query stay as the parser built
            // them; the scheme is http because the mock server has no TLS.
            chain.proceed(r.newBuilder().url(r.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()).build())
        }.build()
        val webService = WebService(context, client)
        val rcHelper = RcHelper(context)

        val foreca = ForecaWarningsParser(webService, rcHelper).getWarnings(59.9, 10.7, "+05:30", "token")
        // 1764999960 seconds times 1000 is the expected instant, so any shift by the New York zone
        // or by +05:30 fails here.
        assertEquals(Date(1764999960_000L), foreca.single()!!.expiryDate)
        val owm = OwmAlertsParser(webService, rcHelper, Prefs.getInstance(context)).getAlertData(59.9, 10.7, "+05:30")
        // Only the "end" field may become expiryDate; taking "start" (1764990000) would fail this
        // check.
        assertEquals(Date(1764999960_000L), owm.single()!!.expiryDate)
    }
}
