/*
 * Static pass-throughs that keep platform and library types behind plain method calls. They cast
 * to, name and invoke a GnssMeasurementsEvent callback, apply a function to a BitReader, and
 * prepare a joiner for listing conversion categories.
 */
package app.listeners;

import android.location.GnssMeasurementsEvent;

import com.iabtcf.utils.BitReader;

import java.util.StringJoiner;
import java.util.function.Function;

public abstract class GnssCallbackHelper {

    public static Object applyReaderFunction(BitReader reader, Function functionWithException) {
		return functionWithException.apply(reader);
    }
    
    public static StringJoiner createConversionCategoryJoiner() {
		// Adding "a" and "b" yields " conversion category (one of: a, b)"; with nothing added,
		// toString gives the prefix directly followed by the suffix.
		return new StringJoiner(", ", " conversion category (one of: ", ")");
    }
    
    public static java.lang.Class gnssCallbackClass() {
		return  android.location.GnssMeasurementsEvent.Callback.class;
    }
    
    public static void invokeMeasurementsReceived(GnssMeasurementsEvent.Callback callback, GnssMeasurementsEvent event) {
		callback.onGnssMeasurementsReceived(event);
    }
    
	public static void invokeStatusChanged(GnssMeasurementsEvent.Callback callback, int status) {
		callback.onStatusChanged(status);
    }
    
	public static GnssMeasurementsEvent.Callback castToGnssCallback(Object event) {
		return (android.location.GnssMeasurementsEvent.Callback) event;
    }
}
