/*
 * Wraps an existing DivParsingHistogramReporter as an injection Provider, and every get call
 * returns that same instance.
 */
package app.listeners

import com.yandex.div.histogram.DivParsingHistogramReporter
import javax.inject.Provider

class HistogramReporterProvider(val reporter: DivParsingHistogramReporter) :
    Provider<DivParsingHistogramReporter> {

    override fun get(): DivParsingHistogramReporter {
        return reporter
    }
}
