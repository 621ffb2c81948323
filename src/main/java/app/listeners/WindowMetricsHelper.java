/*
 * Static pass-throughs to WindowMetricsCalculator.Companion: getMetricsCalculator returns the
 * calculator from getOrCreate, overrideDecorator installs a decorator applied to calculators
 * obtained afterwards, and reset restores the default.
 */
package app.listeners;

import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetricsCalculatorDecorator;

public abstract class WindowMetricsHelper {
    static {
        WindowMetricsCalculator.Companion companion = WindowMetricsCalculator.Companion;
    }

    public static WindowMetricsCalculator getMetricsCalculator() {
        return WindowMetricsCalculator.Companion.getOrCreate();
    }

    public static void overrideDecorator(WindowMetricsCalculatorDecorator windowMetricsCalculatorDecorator) {
        WindowMetricsCalculator.Companion.overrideDecorator(windowMetricsCalculatorDecorator);
    }

    public static void reset() {
        WindowMetricsCalculator.Companion.reset();
    }
}
